package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for Bukkit's Inventory: numbered slots, null where empty. */
public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size, InventoryType type) {
        this.holder = holder;
        this.type = type;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }

    public InventoryType getType() { return type; }

    public int getSize() { return contents.length; }

    public ItemStack getItem(int index) { return contents[index]; }

    public void setItem(int index, ItemStack item) { contents[index] = item; }

    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) {
        Arrays.fill(contents, null);
        // Items beyond the size are dropped, where Bukkit throws IllegalArgumentException.
        System.arraycopy(items, 0, contents, 0, Math.min(items.length, contents.length));
    }
}
