package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerToggleSneakEvent. */
public class PlayerToggleSneakEvent extends PlayerEvent {
    private final boolean isSneaking;

    /**
     * Unlike Bukkit's, this event cannot be cancelled.
     */
    public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
        super(player);
        this.isSneaking = isSneaking;
    }

    public boolean isSneaking() { return isSneaking; }
}
