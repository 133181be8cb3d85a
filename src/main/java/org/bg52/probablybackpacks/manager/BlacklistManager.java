/*
 * Keeps a material set per player UUID. The sets are read from blacklist.yml once, in the
 * constructor, and the whole file is rewritten after each change.
 */
package org.bg52.probablybackpacks.manager;

import java.io.*;
import java.util.*;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.util.VersionUtil;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Each player's materials that pickup and magnet leave on the ground, saved in blacklist.yml.
 */
public class BlacklistManager {

    private final ProbablyBackpacks plugin;
    private final File file;
    private final Map<UUID, Set<Material>> blacklists = new HashMap<>();

    public BlacklistManager(ProbablyBackpacks plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "blacklist.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        for (String player : yml.getKeys(false)) {
            for (String name : yml.getStringList(player)) {
                // Names for which VersionUtil.getMaterial returns null are skipped, so they are
                // dropped on load and left out of the file at the next save.
                Material material = VersionUtil.getMaterial(name);
                if (material != null) getBlacklist(UUID.fromString(player)).add(material);
            }
        }
    }

    public Set<Material> getBlacklist(UUID player) {
        // A player without an entry gets an empty EnumSet that is kept, so callers always get a
        // mutable set. Even a lookup adds an empty entry, which the next save writes.
        return blacklists.computeIfAbsent(player, uuid -> EnumSet.noneOf(Material.class));
    }

    public boolean isBlacklisted(UUID player, Material material) {
        return getBlacklist(player).contains(material);
    }

    public void setBlacklisted(UUID player, Material material, boolean blacklisted) {
        if (blacklisted) getBlacklist(player).add(material);
        else getBlacklist(player).remove(material);
        YamlConfiguration yml = new YamlConfiguration();
        // The file is rebuilt from every player's set, so an empty set is stored as an empty list.
        blacklists.forEach((uuid, materials) -> yml.set(uuid.toString(), materials.stream().map(Material::name).toList()));
        try {
            yml.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save the pickup blacklist: " + e.getMessage());
        }
    }
}
