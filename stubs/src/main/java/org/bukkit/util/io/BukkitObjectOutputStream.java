package org.bukkit.util.io;

import java.io.*;
import java.util.*;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/** Stand-in for Bukkit's BukkitObjectOutputStream: writes serializables as maps with "==". */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    protected Object replaceObject(Object obj) throws IOException {
        if (!(obj instanceof ConfigurationSerializable serializable)) return obj;
        Map<String, Object> map = new LinkedHashMap<>();
        // Writes the full class name, where Bukkit writes the registered alias, such as ItemStack
        // for item stacks.
        map.put("==", obj.getClass().getName());
        map.putAll(serializable.serialize());
        return map;
    }
}
