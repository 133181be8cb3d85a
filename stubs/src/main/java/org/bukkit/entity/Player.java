package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;

/** Stand-in for Bukkit's Player. Its UUID comes from its name, as on an offline-mode server. */
public class Player extends Entity implements CommandSender {
    /** What the player was sent, and the sounds that play for it now. */
    public final List<String> messages = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;
    private ItemStack cursor;
    private int foodLevel = 20;
    private float saturation = 5;

    public Player(String name, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }

    /**
     * Only records the message in messages, unlike Bukkit, which sends it to the client.
     */
    public void sendMessage(String message) { messages.add(message); }

    public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }

    public PlayerInventory getInventory() { return inventory; }

    /** Without an opened inventory this is the player's own view, with its 2x2 crafting grid on top. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView
                : new InventoryView(new Inventory(null, 5, InventoryType.CRAFTING), inventory, this);
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this.inventory, this);
        return openView;
    }

    /**
     * Ignores location and force, where Bukkit with force false opens nothing and returns null
     * unless a crafting table stands there.
     */
    public InventoryView openWorkbench(Location location, boolean force) {
        return openInventory(new Inventory(null, 10, InventoryType.WORKBENCH));
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view != null) {
            openView = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    public void setItemOnCursor(ItemStack item) { this.cursor = item; }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int value) { this.foodLevel = value; }

    public float getSaturation() { return saturation; }

    public void setSaturation(float value) { this.saturation = value; }

    /**
     * Records only the sound name and ignores location, volume and pitch, unlike Bukkit, which
     * plays the sound to the client.
     */
    public void playSound(Location location, String sound, float volume, float pitch) { sounds.add(sound); }

    public void stopSound(String sound) { sounds.remove(sound); }
}
