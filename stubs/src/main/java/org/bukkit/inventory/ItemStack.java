package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's ItemStack; the meta is copied on every get and set, as in Bukkit. */
public class ItemStack implements Cloneable, ConfigurationSerializable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /**
     * True after any setItemMeta with a non-null meta, even an empty one, where Bukkit reports
     * false for an empty meta.
     */
    public boolean hasItemMeta() { return meta != null; }

    /**
     * Gives an empty meta even for AIR, where Bukkit returns null.
     */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && getItemMeta().equals(stack.getItemMeta());
    }

    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack stack = new ItemStack(Material.valueOf((String) args.get("type")),
                ((Number) args.getOrDefault("amount", 1)).intValue());
        if (args.get("meta") instanceof Map<?, ?> meta) stack.meta = ItemMeta.deserialize((Map<String, Object>) meta);
        return stack;
    }
}
