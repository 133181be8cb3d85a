/*
 * Dispatches the /bp command for players: no argument opens the worn backpack, and the words
 * upgrades, craft and blacklist open the upgrade slots, the crafting station or the pickup
 * blacklist screen.
 */
package org.bg52.probablybackpacks.command;

import java.util.Locale;

import org.bg52.probablybackpacks.manager.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;

/**
 * /bp [upgrades|craft|blacklist]. Anything else returns false, so the server answers with the usage.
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
        // Console and other non-player senders get a message and true, so no usage text is shown
        // to them.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        // The first argument is lowercased with Locale.ROOT, so "UPGRADES" matches too; any
        // arguments after it are ignored.
        switch (args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT)) {
            case "" -> guiManager.openWorn(player);
            case "upgrades" -> guiManager.openUpgrades(player);
            case "craft" -> guiManager.openCrafting(player);
            case "blacklist" -> blacklistGuiManager.open(player);
            default -> {
                return false;
            }
        }
        return true;
    }
}
