/*
 * Sends item pickups by players whose worn backpack has a pickup upgrade into that backpack. The
 * event is cancelled only when the whole stack fit.
 */
package org.bg52.probablybackpacks.listener;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.EntityPickupItemEvent;

/**
 * What a player with a pickup upgrade picks up goes into the backpack; the player takes what did
 * not fit.
 */
public class BackpackPickupListener implements Listener {

    private final BackpackManager backpackManager;

    public BackpackPickupListener(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Mobs and other entities that pick up items are left alone.
        if (!(event.getEntity() instanceof Player player)) return;
        BackpackData data = backpackManager.getActiveBackpackWithPickup(player);
        // A blacklisted material makes attemptPickup return false, so that pickup is not cancelled
        // and proceeds as usual.
        if (data != null && backpackManager.attemptPickup(player, event.getItem(), data)) event.setCancelled(true);
    }
}
