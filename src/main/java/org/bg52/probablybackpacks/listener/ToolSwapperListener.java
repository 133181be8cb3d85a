/*
 * Runs when a player with the tool swapper upgrade starts damaging a block with an item that is
 * not a preferred tool for it. The first backpack item that is preferred goes into the main hand,
 * and the held item takes that item's backpack slot.
 */
package org.bg52.probablybackpacks.listener;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Tool swapper upgrade: breaking a block with the wrong tool swaps a preferred one in from the
 * backpack.
 */
public class ToolSwapperListener implements Listener {

    private final BackpackManager backpackManager;

    public ToolSwapperListener(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onDamage(BlockDamageEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        ItemStack hand = player.getInventory().getItemInMainHand();
        // Nothing is swapped when the hand already suits the block, so a fitting tool is never
        // replaced.
        if (block.isPreferredTool(hand)) return;
        BackpackData data = backpackManager.getActiveBackpackWith(player, "tool_swapper_upgrade");
        if (data == null) return;
        ItemStack[] items = data.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && block.isPreferredTool(items[i])) {
                player.getInventory().setItemInMainHand(items[i]);
                // An empty hand leaves the slot null rather than storing an air stack; markDirty
                // makes the next save re-encode the items.
                items[i] = hand.getType() == Material.AIR ? null : hand;
                data.markDirty();
                return;
            }
        }
    }
}
