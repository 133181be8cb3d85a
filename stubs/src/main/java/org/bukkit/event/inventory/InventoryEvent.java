/*
 * Unlike Bukkit's event classes, this declares no handler list.
 */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.*;

/** Stand-in for Bukkit's InventoryEvent. */
public abstract class InventoryEvent extends Event {
    private final InventoryView view;

    public InventoryEvent(InventoryView view) { this.view = view; }

    public InventoryView getView() { return view; }

    public Inventory getInventory() { return view.getTopInventory(); }
}
