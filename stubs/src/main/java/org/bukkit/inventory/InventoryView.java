package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's InventoryView: what a player sees, an inventory on top of its own. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final Player player;

    public InventoryView(Inventory top, Inventory bottom, Player player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return bottom; }

    public Player getPlayer() { return player; }
}
