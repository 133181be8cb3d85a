package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: tasks run by ticks. */
public class BukkitScheduler {
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private int currentTick;

    void schedule(BukkitRunnable task, long delay, long period) {
        task.nextTick = currentTick + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
    }

    /**
     * The plugin is ignored, where Bukkit rejects a task from a disabled plugin with
     * IllegalPluginAccessException.
     */
    public void runTask(Plugin plugin, Runnable task) {
        schedule(new BukkitRunnable() {
            public void run() {
                task.run();
            }
        }, 1, 0);
    }

    public int getCurrentTick() { return currentTick; }

    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.isCancelled() && task.nextTick <= currentTick) {
                task.nextTick += task.period;
                if (task.period <= 0) task.cancel();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().severe("Task failed: " + e);
                }
            }
            if (task.isCancelled()) tasks.remove(task);
        }
    }
}
