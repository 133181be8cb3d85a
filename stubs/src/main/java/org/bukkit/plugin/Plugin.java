package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin. */
public interface Plugin {
    String getName();

    boolean isEnabled();
}
