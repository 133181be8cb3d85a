package org.bukkit.util.io;

import java.io.*;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Stand-in for Bukkit's BukkitObjectInputStream: maps that carry "==" become objects again, other
 * maps stay as they are.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof Map<?, ?> map && map.containsKey("==")) {
            return ConfigurationSerialization.deserializeObject((Map<String, ?>) map);
        }
        return obj;
    }
}
