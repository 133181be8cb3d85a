package org.bukkit.event;

/** Stand-in for Bukkit's Cancellable: a cancelled event stays cancelled for its caller to see. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
