package org.bukkit;

import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's static facade: answers from the running stand-in {@link Server}. */
public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    public static Logger getLogger() { return Logger.getLogger("Minecraft"); }

    public static String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }

    public static String getVersion() { return "stand-in (MC: 1.21.4)"; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.scheduler; }

    public static int getCurrentTick() { return server.scheduler.getCurrentTick(); }

    public static Player getPlayer(UUID id) { return server.players.get(id); }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The title is ignored and the type is always CHEST; Bukkit gives the inventory the title.
        return new Inventory(owner, size, InventoryType.CHEST);
    }

    public static PluginCommand getPluginCommand(String name) { return server.commands.get(name); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = server.commands.get(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public static boolean addRecipe(Recipe recipe) { return server.recipes.add(recipe); }

    public static Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        // Only shaped recipes match here; Bukkit also checks shapeless recipes.
        for (Recipe recipe : server.recipes) {
            if (recipe instanceof ShapedRecipe shaped && shaped.matches(craftingMatrix)) return recipe;
        }
        return null;
    }
}
