package org.bukkit.persistence;

import java.util.*;

import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's PersistentDataContainer. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        // A value of another type gives null here, where Bukkit throws IllegalArgumentException.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return get(key, type) != null; }

    public void remove(NamespacedKey key) { values.remove(key); }

    /** For item serialization. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key.toString(), value));
        return map;
    }

    public static PersistentDataContainer deserialize(Map<String, Object> map) {
        PersistentDataContainer container = new PersistentDataContainer();
        map.forEach((key, value) -> container.values.put(NamespacedKey.fromString(key), value));
        return container;
    }
}
