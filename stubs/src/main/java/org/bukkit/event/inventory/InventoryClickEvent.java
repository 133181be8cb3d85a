package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.*;

/** Stand-in for Bukkit's InventoryClickEvent. Raw slots count the top inventory first. */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
            InventoryAction action) {
        super(view);
        this.rawSlot = slot;
        this.click = click;
    }

    public Player getWhoClicked() { return getView().getPlayer(); }

    public Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        return rawSlot < getInventory().getSize() ? getInventory() : getView().getBottomInventory();
    }

    /**
     * A bottom slot is rawSlot minus the top size, so raw 30 over 27 slots gives 3, where Bukkit
     * puts the hotbar last and gives 12.
     */
    public int getSlot() { return rawSlot < getInventory().getSize() ? rawSlot : rawSlot - getInventory().getSize(); }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }

    public boolean isRightClick() { return click.isRightClick(); }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
