package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers run from first to last of these. */
public enum EventPriority {
    NORMAL, HIGH, MONITOR
}
