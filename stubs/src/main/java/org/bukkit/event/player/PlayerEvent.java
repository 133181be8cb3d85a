package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's PlayerEvent. */
public abstract class PlayerEvent extends Event {
    private final Player player;

    /**
     * Bukkit also offers a constructor taking an async flag.
     */
    public PlayerEvent(Player who) { this.player = who; }

    public final Player getPlayer() { return player; }
}
