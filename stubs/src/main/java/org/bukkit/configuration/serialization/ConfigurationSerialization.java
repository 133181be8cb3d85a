package org.bukkit.configuration.serialization;

import java.util.Map;

/** Stand-in for Bukkit's ConfigurationSerialization. The "==" alias of a map is the class name. */
public class ConfigurationSerialization {

    /** Returns null when the alias names no class with a working deserialize(Map). */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        try {
            Class<?> type = Class.forName((String) args.get("=="));
            return (ConfigurationSerializable) type.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
