/*
 * Caches BackpackData by the UUID stored in each backpack item's persistent data, loads it from
 * backpacks/<uuid>.yml on first use and writes it back through save. The worn backpack is the
 * first item in the "back" slot whose item id has a configured size above zero. updatePlayer and
 * removePlayer keep the pickup and magnet UUID sets in step with that backpack's upgrades.
 */
package org.bg52.probablybackpacks.manager;

import java.io.*;
import java.util.*;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.*;

/**
 * Backpack data by UUID, in backpacks/&lt;uuid&gt;.yml, the backpack worn in the "back" slot, and
 * the players whose worn backpack picks items up or pulls them in.
 */
public class BackpackManager {

    private final ProbablyBackpacks plugin;
    private final CuriosPaperAPI api;
    private final NamespacedKey uuidKey;
    private final NamespacedKey amountKey;
    private final File folder;
    /**
     * Holds every backpack loaded this session; entries are not removed, so shutdown saves each
     * one.
     */
    private final Map<UUID, BackpackData> backpacks = new HashMap<>();
    private final Set<UUID> pickupPlayers = new HashSet<>();
    private final Set<UUID> magnetPlayers = new HashSet<>();
    /**
     * Set after construction through setBlacklistManager; attemptPickup needs it set first.
     */
    private BlacklistManager blacklistManager;

    public BackpackManager(ProbablyBackpacks plugin, CuriosPaperAPI api) {
        this.plugin = plugin;
        this.api = api;
        this.uuidKey = new NamespacedKey(plugin, "backpack_uuid");
        this.amountKey = new NamespacedKey(plugin, "amount");
        this.folder = new File(plugin.getDataFolder(), "backpacks");
    }

    public NamespacedKey getAmountKey() {
        return amountKey;
    }

    public void setBlacklistManager(BlacklistManager blacklistManager) {
        this.blacklistManager = blacklistManager;
    }

    public Set<UUID> getPickupPlayers() {
        return pickupPlayers;
    }

    public Set<UUID> getMagnetPlayers() {
        return magnetPlayers;
    }

    public String getItemId(ItemStack item) {
        // Returns null for a null item or one without meta; otherwise returns the string under the
        // CuriosPaper item id key, which may itself be null.
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer().get(api.getItemIdKey(), PersistentDataType.STRING);
    }

    public boolean isBackpack(ItemStack item) {
        // A size of 0, the lookup's default, means the item is not a backpack.
        return plugin.getConfigManager().getBackpackSize(getItemId(item)) > 0;
    }

    public ItemStack getWornBackpack(Player player) {
        for (ItemStack item : api.getEquippedItems(player, "back")) {
            if (isBackpack(item)) return item;
        }
        return null;
    }

    /**
     * An item without a UUID gets one here.
     */
    public BackpackData getBackpackData(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String id = pdc.get(uuidKey, PersistentDataType.STRING);
        // A new random UUID is written into the meta and set back on the item, so the same item
        // maps to the same data on later calls.
        if (id == null) {
            id = UUID.randomUUID().toString();
            pdc.set(uuidKey, PersistentDataType.STRING, id);
            item.setItemMeta(meta);
        }
        // computeIfAbsent loads only on the first call for a UUID; later calls return the cached
        // object, so screens and listeners share one BackpackData per backpack.
        return backpacks.computeIfAbsent(UUID.fromString(id), uuid -> load(uuid, getItemId(item)));
    }

    private BackpackData load(UUID uuid, String type) {
        File file = new File(folder, uuid + ".yml");
        // Without a file, the backpack starts fresh with the item's type; with one, the type and
        // colour stored in the file are used and the data starts clean.
        BackpackData data = new BackpackData(uuid, type);
        if (file.exists()) {
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
            data = new BackpackData(uuid, yml.getString("type"), yml.getString("color"));
            data.setItemsBase64(yml.getString("items"));
            data.setUpgradesBase64(yml.getString("upgrades"));
            data.setJukeboxDisc(yml.getString("jukebox"));
            data.setDirty(false);
        }
        // Resizing to the configured size on every load makes a changed backpack size in
        // config.yml apply to existing backpacks.
        data.resize(plugin.getConfigManager().getBackpackSize(data.getType()));
        return data;
    }

    public void save(BackpackData data) {
        // Items are encoded to Base64 only when flagged, and the file is written only if something
        // is dirty. A failed write logs a warning and leaves the data dirty, so a later save tries
        // again.
        if (data.isItemsDirty()) data.setItemsBase64(BackpackData.toBase64(data.getItems()));
        if (!data.isDirty()) return;
        YamlConfiguration yml = new YamlConfiguration();
        yml.set("type", data.getType());
        yml.set("color", data.getColor());
        yml.set("items", data.getItemsBase64());
        yml.set("upgrades", data.getUpgradesBase64());
        yml.set("jukebox", data.getJukeboxDisc());
        try {
            yml.save(new File(folder, data.getUuid() + ".yml"));
            data.setDirty(false);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save backpack " + data.getUuid() + ": " + e.getMessage());
        }
    }

    public void shutdown() {
        backpacks.values().forEach(this::save);
    }

    public BackpackData getActiveBackpack(Player player) {
        ItemStack item = getWornBackpack(player);
        return item == null ? null : getBackpackData(item);
    }

    public BackpackData getActiveBackpackWithPickup(Player player) {
        BackpackData data = getActiveBackpack(player);
        return data != null && data.hasPickupUpgrade(api) ? data : null;
    }

    public BackpackData getActiveBackpackWith(Player player, String upgradeId) {
        BackpackData data = getActiveBackpack(player);
        return data != null && data.checkUpgrade(api, upgradeId) ? data : null;
    }

    public void updatePlayer(Player player) {
        BackpackData data = getActiveBackpack(player);
        // Example: a worn backpack with a magnet upgrade but no pickup upgrade puts the player in
        // magnetPlayers and takes them out of pickupPlayers.
        if (data != null && data.hasPickupUpgrade(api)) pickupPlayers.add(player.getUniqueId());
        else pickupPlayers.remove(player.getUniqueId());
        if (data != null && data.hasMagnetUpgrade(api)) magnetPlayers.add(player.getUniqueId());
        else magnetPlayers.remove(player.getUniqueId());
    }

    public void removePlayer(Player player) {
        pickupPlayers.remove(player.getUniqueId());
        magnetPlayers.remove(player.getUniqueId());
        BackpackData data = getActiveBackpack(player);
        if (data != null) save(data);
    }

    /**
     * Returns whether all of the stack went in; a blacklisted material stays on the ground.
     */
    public boolean attemptPickup(Player player, Item itemEntity, BackpackData data) {
        ItemStack stack = itemEntity.getItemStack();
        if (blacklistManager.isBlacklisted(player.getUniqueId(), stack.getType())) return false;
        // Key 0 of the map that addItem returns holds the part of the stack that did not fit. A
        // null there means all of it went in, and the ground entity is removed; otherwise the
        // entity keeps only the leftover.
        ItemStack rest = data.addItem(stack).get(0);
        if (rest == null) {
            itemEntity.remove();
            return true;
        }
        itemEntity.setItemStack(rest);
        return false;
    }
}
