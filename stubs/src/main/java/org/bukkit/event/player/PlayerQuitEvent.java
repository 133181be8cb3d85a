package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerQuitEvent. */
public class PlayerQuitEvent extends PlayerEvent {

    /**
     * Drops quitMessage, where Bukkit keeps it for getQuitMessage.
     */
    public PlayerQuitEvent(Player player, String quitMessage) { super(player); }
}
