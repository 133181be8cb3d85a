package org.bukkit.configuration.serialization;

import java.util.Map;

/** Stand-in for Bukkit's ConfigurationSerializable, with a static deserialize(Map). */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
