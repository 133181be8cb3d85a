package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Item: a dropped stack, with the ticks before it may be picked up. */
public class Item extends Entity {
    private ItemStack itemStack;
    private int pickupDelay;

    public Item(Location location, ItemStack itemStack) {
        super(location, UUID.randomUUID());
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }

    public void setItemStack(ItemStack stack) { this.itemStack = stack; }

    public int getPickupDelay() { return pickupDelay; }

    public void setPickupDelay(int delay) { this.pickupDelay = delay; }
}
