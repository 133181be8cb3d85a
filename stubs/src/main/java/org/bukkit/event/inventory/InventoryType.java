package org.bukkit.event.inventory;

/** Stand-in for Bukkit's InventoryType. */
public enum InventoryType {
    CHEST, WORKBENCH, CRAFTING, PLAYER;

    /**
     * Stand-in for the kinds of slot a click lands on.
     */
    public enum SlotType {
        CONTAINER
    }
}
