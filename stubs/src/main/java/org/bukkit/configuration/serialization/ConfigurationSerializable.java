package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * Stand-in for Bukkit's ConfigurationSerializable: a class with a static deserialize(Map) that
 * turns this map back into an object.
 */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
