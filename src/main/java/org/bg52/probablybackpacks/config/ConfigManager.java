package org.bg52.probablybackpacks.config;

import org.bg52.probablybackpacks.ProbablyBackpacks;

/**
 * Reads the settings from config.yml, which is written from the jar on first start.
 */
public class ConfigManager {

    private final ProbablyBackpacks plugin;

    public ConfigManager(ProbablyBackpacks plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    public long getMagnetTickInterval() {
        return plugin.getConfig().getLong("magnet-tick-interval", 10);
    }

    public double getMagnetRadius() {
        return plugin.getConfig().getDouble("magnet-radius", 6);
    }

    public long getFeedingTickInterval() {
        return plugin.getConfig().getLong("feeding-tick-interval", 100);
    }

    public int getDoubleSneakTicks() {
        return plugin.getConfig().getInt("double-sneak-ticks", 10);
    }

    /**
     * 0 for an item id that is not a backpack type.
     */
    public int getBackpackSize(String type) {
        return plugin.getConfig().getInt("backpack-sizes." + type, 0);
    }
}
