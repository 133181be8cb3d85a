package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for Bukkit's PlayerInventory: 36 slots, and slot 0 is the main hand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(null, 36, InventoryType.PLAYER); }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
