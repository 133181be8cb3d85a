package org.bukkit.event.entity;

import org.bukkit.entity.*;
import org.bukkit.event.*;

/** Stand-in for Bukkit's EntityPickupItemEvent. */
public class EntityPickupItemEvent extends Event implements Cancellable {
    private final Entity entity;
    private final Item item;
    private boolean cancelled;

    /**
     * Drops remaining, where Bukkit exposes it through getRemaining.
     */
    public EntityPickupItemEvent(Entity entity, Item item, int remaining) {
        this.entity = entity;
        this.item = item;
    }

    public Entity getEntity() { return entity; }

    public Item getItem() { return item; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
