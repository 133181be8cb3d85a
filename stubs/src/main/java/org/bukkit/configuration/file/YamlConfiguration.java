package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.*;

/** Stand-in for Bukkit's YamlConfiguration, on snakeyaml. */
public class YamlConfiguration extends FileConfiguration {

    /** A file that is missing or unreadable gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        // Invalid YAML, or a document that is not a map, throws out of here, where Bukkit logs the
        // error and returns an empty configuration.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Map<String, Object> map = new Yaml().load(reader);
        if (map != null) config.root = map;
        return config;
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(root);
    }
}
