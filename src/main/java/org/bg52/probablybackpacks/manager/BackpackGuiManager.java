/*
 * Builds and opens the screens for a backpack. Each screen is a fresh inventory whose
 * BackpackHolder records which BackpackData it shows and whether it shows the upgrade slots. The
 * close listeners read that holder to store what changed. Contents come from the data's item array
 * or from its upgrades turned into items, copied to the screen size.
 */
package org.bg52.probablybackpacks.manager;

import java.util.Arrays;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

/**
 * Opens a backpack's contents, its upgrade slots and its crafting station.
 */
public class BackpackGuiManager {

    /**
     * Upgrade screens always have nine slots, one chest row.
     */
    private static final int UPGRADE_SLOTS = 9;

    private final ProbablyBackpacks plugin;
    private final BackpackManager backpackManager;

    public BackpackGuiManager(ProbablyBackpacks plugin, BackpackManager backpackManager, BlacklistManager blacklistManager) {
        this.plugin = plugin;
        this.backpackManager = backpackManager;
    }

    /**
     * The backpack that an open inventory shows, and whether it shows the upgrade slots.
     */
    public static class BackpackHolder implements InventoryHolder {
        private final BackpackData data;
        private final boolean upgrades;
        /**
         * Set by open right after the inventory is created, because the holder must already exist
         * to be passed to createInventory.
         */
        private Inventory inventory;

        BackpackHolder(BackpackData data, boolean upgrades) {
            this.data = data;
            this.upgrades = upgrades;
        }

        public BackpackData getData() {
            return data;
        }

        public boolean isUpgrades() {
            return upgrades;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public void openBackpack(Player player, ItemStack backpackItem) {
        BackpackData data = backpackManager.getBackpackData(backpackItem);
        // The screen size comes from config.yml for the backpack's type.
        open(player, data, false, data.getItems(), plugin.getConfigManager().getBackpackSize(data.getType()), "Backpack");
    }

    public void openWorn(Player player) {
        ItemStack backpack = backpackManager.getWornBackpack(player);
        if (backpack == null) {
            player.sendMessage("You are not wearing a backpack.");
        } else {
            openBackpack(player, backpack);
        }
    }

    public void openUpgrades(Player player) {
        BackpackData data = backpackManager.getActiveBackpack(player);
        if (data == null) {
            player.sendMessage("You are not wearing a backpack.");
        } else {
            open(player, data, true, data.getUpgradesAsItems(), UPGRADE_SLOTS, "Backpack upgrades");
        }
    }

    public void openCrafting(Player player) {
        if (backpackManager.getActiveBackpackWith(player, "crafting_station") == null) {
            player.sendMessage("Your backpack has no crafting station upgrade.");
        } else {
            // Opens a plain workbench with no block location; force true lets it open without a
            // crafting table there.
            player.openWorkbench(null, true);
        }
    }

    private void open(Player player, BackpackData data, boolean upgrades, ItemStack[] contents, int size, String title) {
        BackpackHolder holder = new BackpackHolder(data, upgrades);
        holder.inventory = Bukkit.createInventory(holder, size, title);
        // Arrays.copyOf pads the contents with nulls or cuts them to exactly size, so a shorter
        // upgrade array still fills all nine slots.
        holder.inventory.setContents(Arrays.copyOf(contents, size));
        player.openInventory(holder.inventory);
    }
}
