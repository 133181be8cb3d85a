package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's NamespacedKey: a namespace and a key, written "namespace:key". */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key); }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    /**
     * Without a colon this throws; Bukkit uses the minecraft namespace.
     */
    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", 2);
        return new NamespacedKey(parts[0], parts[1]);
    }

    public String toString() { return namespace + ":" + key; }
}
