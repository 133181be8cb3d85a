package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;

/** Stand-in for Bukkit's Entity: something at a location in a world. */
public class Entity {
    private final UUID uniqueId;
    private final Location location;
    private boolean dead;

    public Entity(Location location, UUID uniqueId) {
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() { return uniqueId; }

    /**
     * Returns the same Location object every time, where Bukkit returns a new copy on each call.
     */
    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    public boolean isDead() { return dead; }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : getWorld().getEntities()) {
            Location other = entity.location;
            if (entity != this && Math.abs(other.x() - location.x()) <= x && Math.abs(other.y() - location.y()) <= y
                    && Math.abs(other.z() - location.z()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }
}
