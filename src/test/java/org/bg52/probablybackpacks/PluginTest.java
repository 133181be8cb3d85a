package org.bg52.probablybackpacks;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bg52.curiospaper.CuriosPaper;
import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with CuriosPaper and this plugin in a temporary folder; player Alex
 * has joined and wears a leather backpack.
 */
abstract class PluginTest {

    @TempDir
    File folder;
    Server server;
    ProbablyBackpacks plugin;
    CuriosPaperAPI api;
    Player player;
    ItemStack backpack;

    @BeforeEach
    void start() throws IOException {
        restart();
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /** Stops the running server, if any, and starts a new one in the same folder. */
    void restart() throws IOException {
        if (server != null) server.shutdown();
        server = Server.start(folder);
        plugin = (ProbablyBackpacks) Bukkit.getPluginManager().getPlugin("ProbablyBackpacks");
        api = CuriosPaper.getInstance().getCuriosPaperAPI();
        player = server.addPlayer("Alex");
        if (backpack == null) backpack = item(Material.LEATHER, "leather_backpack");
        api.setEquippedItem(player, "back", 0, backpack);
    }

    ItemStack item(Material type, String id) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(api.getItemIdKey(), PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return item;
    }

    /** Puts the upgrade into the worn backpack's upgrade slots through /bp upgrades. */
    void install(String upgradeId) {
        player.performCommand("bp upgrades");
        player.getOpenInventory().getTopInventory().setItem(0, item(Material.PAPER, upgradeId));
        player.closeInventory();
    }

    BackpackData data() {
        return plugin.getBackpackManager().getActiveBackpack(player);
    }

    int count(Material type) {
        return Arrays.stream(data().getItems()).filter(item -> item != null && item.getType() == type)
                .mapToInt(ItemStack::getAmount).sum();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Drops a stack that is ready to be picked up, this many blocks east of the player. */
    Item drop(double distance, ItemStack stack) {
        Item item = player.getWorld().dropItem(player.getLocation().add(distance, 0, 0), stack);
        item.setPickupDelay(0);
        return item;
    }

    <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** A click on a raw slot of the player's open view: top inventory first, then their own. */
    InventoryClickEvent click(int rawSlot, ClickType type) {
        return call(new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.CONTAINER, rawSlot, type,
                InventoryAction.PICKUP_ALL));
    }
}
