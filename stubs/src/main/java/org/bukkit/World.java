package org.bukkit;

import java.util.*;

import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's World: it holds the entities dropped into it. */
public class World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() { return entities; }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location, item.clone());
        entities.add(entity);
        return entity;
    }
}
