/*
 * Each run reads the magnet radius, goes through the player ids the backpack manager lists as
 * magnet players, and hands each ready dropped item inside that radius to the manager's
 * attemptPickup. An id counts only if the player is online and has an active backpack with pickup.
 */
package org.bg52.probablybackpacks.task;

import java.util.UUID;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.Bukkit;
import org.bukkit.entity.*;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs on a schedule and moves dropped items within the magnet radius into each magnet player's
 * active backpack.
 */
public class MagnetTask extends BukkitRunnable {

    private final ProbablyBackpacks plugin;
    private final BackpackManager backpackManager;

    public MagnetTask(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.plugin = plugin;
        this.backpackManager = backpackManager;
    }

    @Override
    public void run() {
        double radius = plugin.getConfigManager().getMagnetRadius();
        for (UUID uuid : backpackManager.getMagnetPlayers()) {
            Player player = Bukkit.getPlayer(uuid);
            BackpackData data = player == null ? null : backpackManager.getActiveBackpackWithPickup(player);
            if (data == null) continue;
            // The nearby box reaches radius along each axis, so its corners lie farther out; the
            // squared-distance test trims it to a sphere. With radius 6, an item 6 blocks off on
            // all three axes is inside the box, but 108 > 36 excludes it.
            for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
                if (entity instanceof Item item && !item.isDead() && item.getPickupDelay() <= 0
                        && item.getLocation().distanceSquared(player.getLocation()) <= radius * radius) {
                    backpackManager.attemptPickup(player, item, data);
                }
            }
        }
    }
}
