package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

/** Stand-in for Bukkit's FileConfiguration: nested maps read with dotted paths. */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path, Object def) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map) || !map.containsKey(part)) return def;
            node = map.get(part);
        }
        return node;
    }

    public Object get(String path) { return get(path, null); }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A non-number value throws ClassCastException here; Bukkit returns the default.
     */
    public int getInt(String path, int def) { return ((Number) get(path, def)).intValue(); }

    public long getLong(String path, long def) { return ((Number) get(path, def)).longValue(); }

    public double getDouble(String path, double def) { return ((Number) get(path, def)).doubleValue(); }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of();
    }

    /**
     * deep is ignored, so only top-level keys come back; Bukkit with true also lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(root.keySet()); }

    /** Only top-level keys are set here; null removes the key. */
    public void set(String path, Object value) {
        if (value == null) {
            root.remove(path);
        } else {
            root.put(path, value);
        }
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();
}
