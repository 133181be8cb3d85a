package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerJoinEvent. */
public class PlayerJoinEvent extends PlayerEvent {

    /**
     * Drops joinMessage, where Bukkit keeps it for getJoinMessage.
     */
    public PlayerJoinEvent(Player player, String joinMessage) { super(player); }
}
