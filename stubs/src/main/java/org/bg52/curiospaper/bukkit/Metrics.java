package org.bg52.curiospaper.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the bStats statistics client: it sends nothing. */
public class Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
    }
}
