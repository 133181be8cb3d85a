package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitRunnable: a task that the scheduler runs by ticks. */
public abstract class BukkitRunnable implements Runnable {
    long nextTick;
    long period;
    private boolean cancelled;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
