package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's BlockDamageEvent. */
public class BlockDamageEvent extends Event {
    private final Player player;
    private final Block block;

    /**
     * Drops itemInHand and instaBreak, and the event cannot be cancelled, unlike Bukkit's.
     */
    public BlockDamageEvent(Player player, Block block, ItemStack itemInHand, boolean instaBreak) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() { return player; }

    public Block getBlock() { return block; }
}
