package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's BlockPlaceEvent. */
public class BlockPlaceEvent extends Event {
    private final ItemStack itemInHand;
    private final Player player;

    /**
     * Keeps only itemInHand and the player, where Bukkit's event also exposes the blocks and
     * canBuild and can be cancelled.
     */
    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand,
            Player thePlayer, boolean canBuild) {
        this.itemInHand = itemInHand;
        this.player = thePlayer;
    }

    public Player getPlayer() { return player; }

    public ItemStack getItemInHand() { return itemInHand; }
}
