/*
 * Refills the main hand when a player with the refill upgrade places its last block. The first
 * backpack stack similar to the hand is taken out at once, and a task scheduled on the server
 * thread later puts it in the hand.
 */
package org.bg52.probablybackpacks.listener;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Refill upgrade: placing the last block in hand moves a stack of it from the backpack to the hand.
 */
public class RefillListener implements Listener {

    private final ProbablyBackpacks plugin;
    private final BackpackManager backpackManager;

    public RefillListener(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.plugin = plugin;
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        ItemStack hand = event.getItemInHand();
        // Only an amount of exactly 1 counts, since larger stacks still have blocks left after the
        // place.
        if (hand.getAmount() != 1) return;
        Player player = event.getPlayer();
        BackpackData data = backpackManager.getActiveBackpackWith(player, "refill_upgrade");
        if (data == null) return;
        ItemStack[] items = data.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].isSimilar(hand)) {
                ItemStack refill = items[i];
                // The stack leaves the backpack now and the slot is flagged dirty; the scheduled
                // task then decides where the stack ends up.
                items[i] = null;
                data.markDirty();
                // The server empties the hand after this event, unless the place was cancelled.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    // If the hand still holds something, as after a cancelled place, the stack
                    // goes back into the backpack instead of overwriting the hand.
                    if (player.getInventory().getItemInMainHand().getType() != Material.AIR) data.addItem(refill);
                    else player.getInventory().setItemInMainHand(refill);
                });
                return;
            }
        }
    }
}
