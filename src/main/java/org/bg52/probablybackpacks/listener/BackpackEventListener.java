/*
 * Writes what a closed backpack or upgrade inventory holds back into the BackpackData carried by
 * its holder, then hands the data to BackpackManager.save.
 */
package org.bg52.probablybackpacks.listener;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackGuiManager.BackpackHolder;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stores what a closed backpack or upgrade inventory holds into its BackpackData and saves it.
 */
public class BackpackEventListener implements Listener {

    private final BackpackManager backpackManager;

    public BackpackEventListener(ProbablyBackpacks plugin, BackpackManager backpackManager) {
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof BackpackHolder holder)) return;
        BackpackData data = holder.getData();
        ItemStack[] contents = event.getInventory().getContents();
        if (holder.isUpgrades()) {
            data.setUpgradesFromItems(contents);
        } else {
            // Copies into the array that data.getItems() returns rather than replacing it.
            // markDirty then flags the items, because save only re-encodes the stored items when
            // they are flagged.
            System.arraycopy(contents, 0, data.getItems(), 0, contents.length);
            data.markDirty();
        }
        backpackManager.save(data);
    }
}
