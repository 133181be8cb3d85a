package org.bukkit.util.io;

import java.io.*;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;

/** Stand-in for Bukkit's BukkitObjectInputStream: maps carrying "==" become objects again. */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @SuppressWarnings("unchecked")
    protected Object resolveObject(Object obj) throws IOException {
        // Any map with an "==" key is turned back into an object, where Bukkit resolves only its
        // own wrapper objects.
        if (obj instanceof Map<?, ?> map && map.containsKey("==")) {
            return ConfigurationSerialization.deserializeObject((Map<String, ?>) map);
        }
        return obj;
    }
}
