package org.bukkit.event;

/** Stand-in for Bukkit's Listener: its {@link EventHandler} methods receive events. */
public interface Listener {
}
