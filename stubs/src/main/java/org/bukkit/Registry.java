package org.bukkit;

/** Stand-in for Bukkit's Registry; the stand-in server registers nothing in it. */
public interface Registry<T> {
}
