package org.bg52.probablybackpacks.listener;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.*;

/**
 * Keeps the pickup and magnet player sets in step with the worn backpack's upgrades.
 */
public class BackpackUpdateListener implements Listener {

    private final BackpackManager backpackManager;

    public BackpackUpdateListener(ProbablyBackpacks plugin, BackpackManager backpackManager) {
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        backpackManager.updatePlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        backpackManager.removePlayer(event.getPlayer());
    }

    /**
     * Any closed inventory may have changed the upgrades or the worn item. MONITOR lets
     * BackpackEventListener store the upgrade slots first.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        backpackManager.updatePlayer((Player) event.getPlayer());
    }
}
