package org.bg52.probablybackpacks.command;

import org.bg52.probablybackpacks.manager.BackpackGuiManager;
import org.bg52.probablybackpacks.manager.BlacklistGuiManager;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /bp opens the worn backpack; /bp upgrades, /bp craft and /bp blacklist open its upgrade slots,
 * its crafting station and the pickup blacklist. Anything else returns false, so the server
 * answers with the usage from plugin.yml.
 */
public class BackpackCommand implements CommandExecutor {

    private final BackpackGuiManager guiManager;
    private final BlacklistGuiManager blacklistGuiManager;

    public BackpackCommand(BackpackGuiManager guiManager, BlacklistGuiManager blacklistGuiManager) {
        this.guiManager = guiManager;
        this.blacklistGuiManager = blacklistGuiManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        if (args.length == 0) {
            guiManager.openWorn(player);
        } else if (args[0].equalsIgnoreCase("upgrades")) {
            guiManager.openUpgrades(player);
        } else if (args[0].equalsIgnoreCase("craft")) {
            guiManager.openCrafting(player);
        } else if (args[0].equalsIgnoreCase("blacklist")) {
            blacklistGuiManager.open(player);
        } else {
            return false;
        }
        return true;
    }
}
