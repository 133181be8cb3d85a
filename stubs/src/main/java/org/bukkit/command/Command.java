package org.bukkit.command;

/** Stand-in for Bukkit's Command: the type handed to command executors. */
public abstract class Command {
}
