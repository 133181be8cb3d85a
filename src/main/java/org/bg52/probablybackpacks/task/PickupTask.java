/*
 * Each time the scheduler runs it, this task pulls nearby dropped items into the active pickup
 * backpack of each online player registered for pickup. Players who are also registered for magnet
 * are skipped. For every remaining player it first does a cheap box query around them and then
 * narrows the result to a sphere before handing each eligible item to the manager's attemptPickup.
 */
package org.bg52.probablybackpacks.task;

import java.util.Collection;
import java.util.UUID;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PickupTask extends BukkitRunnable {

    private final BackpackManager backpackManager;

    private final double RADIUS = 1.5;
    /**
     * Squared radius 2.25, compared against squared distances so no square root is needed per
     * item.
     */
    private final double RADIUS_SQ = RADIUS * RADIUS;

    public PickupTask(ProbablyBackpacks plugin, BackpackManager backpackManager) {
        this.backpackManager = backpackManager;
    }

    @Override
    public void run() {
        // Nothing is collected unless the manager returns an active backpack with pickup for the
        // player.
        for (UUID uuid : backpackManager.getPickupPlayers()) {
            // Don't pickup if player has magnet
            if (backpackManager.getMagnetPlayers().contains(uuid)) continue;

            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) continue;

            BackpackData data = backpackManager.getActiveBackpackWithPickup(player);
            if (data != null) {
                collectItems(player, data);
            }
        }
    }

    private void collectItems(Player player, BackpackData data) {
        Location pLoc = player.getLocation();
        // Distances are measured from half a block above the feet, not from the feet themselves.
        Location center = pLoc.clone().add(0, 0.5, 0);

        // The box query is only a prefilter: its corners reach past RADIUS, so the sphere test
        // below removes them.
        Collection<Entity> nearby = player.getNearbyEntities(RADIUS, RADIUS, RADIUS);
        for (Entity entity : nearby) {
            if (!(entity instanceof Item)) continue;

            Item itemEntity = (Item) entity;
            if (itemEntity.isDead()) continue;

            var stack = itemEntity.getItemStack();
            if (stack.getType() == Material.AIR) continue;
            // Items still under a pickup delay are left alone.
            if (itemEntity.getPickupDelay() > 0) continue;

            Location iLoc = itemEntity.getLocation();
            double distSq = iLoc.distanceSquared(center);
            // Example: an item 1.4 across and 0.8 up from the center gives 1.96 + 0.64 = 2.6 >
            // 2.25, so it is skipped even though it lies inside the box.
            if (distSq > RADIUS_SQ) continue;

            backpackManager.attemptPickup(player, itemEntity, data);
        }
    }
}
