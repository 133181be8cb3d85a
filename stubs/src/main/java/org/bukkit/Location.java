package org.bukkit;

/** Stand-in for Bukkit's Location, immutable: add returns a new location. */
public record Location(World world, double x, double y, double z) implements Cloneable {

    public World getWorld() { return world; }

    /**
     * Unlike Bukkit, add leaves this location unchanged.
     */
    public Location add(double x, double y, double z) {
        return new Location(world, this.x + x, this.y + y, this.z + z);
    }

    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public Location clone() { return this; }
}
