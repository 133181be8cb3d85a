package org.bg52.curiospaper.api;

import java.util.*;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Stand-in for CuriosPaper's API: custom item ids and the items each player wears by slot type. */
public class CuriosPaperAPI {
    private final NamespacedKey itemIdKey;
    private final Map<String, List<ItemStack>> equipped = new HashMap<>();

    public CuriosPaperAPI(Plugin plugin) { this.itemIdKey = new NamespacedKey(plugin, "item_id"); }

    /** A custom item's id is the STRING under this key in its persistent data. */
    public NamespacedKey getItemIdKey() { return itemIdKey; }

    /** Plain: the stand-in builds no resource pack, it only logs the call. */
    public void registerResourcePackAssetsFromJar(Plugin owner) {
        Bukkit.getLogger().info("Resource pack assets registered for " + owner.getName());
    }

    /** The live list of what the player wears in that slot type. */
    public List<ItemStack> getEquippedItems(Player player, String slotType) {
        return equipped.computeIfAbsent(player.getUniqueId() + "/" + slotType, key -> new ArrayList<>());
    }

    public void setEquippedItem(Player player, String slotType, int index, ItemStack item) {
        List<ItemStack> items = getEquippedItems(player, slotType);
        while (items.size() <= index) items.add(null);
        items.set(index, item);
    }
}
