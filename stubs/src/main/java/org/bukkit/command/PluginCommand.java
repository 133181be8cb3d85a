package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's PluginCommand: on false, the sender gets the usage from plugin.yml. */
public class PluginCommand extends Command {
    private final String usage;
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String usage, Plugin owner) {
        this.usage = usage;
        this.owner = owner;
    }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // A disabled owner gives false and the usage here; Bukkit throws CommandException instead.
        boolean success = owner.isEnabled() && executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!success && usage != null) sender.sendMessage(usage.replace("<command>", commandLabel));
        return success;
    }
}
