package org.bukkit.inventory.meta;

import java.util.*;

import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for Bukkit's ItemMeta: metas are equal when their serialized maps are. */
public class ItemMeta implements Cloneable {
    private List<String> lore;
    private Integer customModelData;
    private PersistentDataContainer container = new PersistentDataContainer();

    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public void setCustomModelData(Integer data) { this.customModelData = data; }

    public PersistentDataContainer getPersistentDataContainer() { return container; }

    /**
     * Bukkit's meta also keeps things such as display names and enchantments, but this keeps only
     * lore, custom model data and persistent data, so equals, hashCode and clone compare and copy
     * just those.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (customModelData != null) map.put("custom-model-data", customModelData);
        map.put("pdc", container.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        meta.setLore((List<String>) map.get("lore"));
        meta.customModelData = (Integer) map.get("custom-model-data");
        meta.container = PersistentDataContainer.deserialize(
                (Map<String, Object>) map.getOrDefault("pdc", Map.of()));
        return meta;
    }

    public ItemMeta clone() { return deserialize(serialize()); }

    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && serialize().equals(meta.serialize());
    }

    public int hashCode() { return serialize().hashCode(); }
}
