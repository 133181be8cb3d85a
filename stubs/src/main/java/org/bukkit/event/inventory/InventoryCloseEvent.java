package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

/** Stand-in for Bukkit's InventoryCloseEvent. */
public class InventoryCloseEvent extends InventoryEvent {

    public InventoryCloseEvent(InventoryView transaction) { super(transaction); }

    /**
     * Bukkit's returns a HumanEntity; this returns a Player.
     */
    public Player getPlayer() { return getView().getPlayer(); }
}
