package org.bukkit.block;

/** Stand-in for Bukkit's BlockState, which the block place event carries. */
public interface BlockState {
}
