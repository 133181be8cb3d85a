package org.bg52.probablybackpacks.listener;

import java.util.Arrays;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackGuiManager.BackpackHolder;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bg52.probablybackpacks.util.VersionUtil;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

/**
 * Compacting upgrade: when a backpack closes, every nine of an item that a 3x3 recipe turns into
 * something else become that result.
 */
public class CompactingUpgradeListener implements Listener {

    private final CuriosPaperAPI api;

    public CompactingUpgradeListener(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.api = api;
    }

    // HIGH runs after BackpackEventListener has stored the closed inventory into the data.
    @EventHandler(priority = EventPriority.HIGH)
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof BackpackHolder holder)) return;
        BackpackData data = holder.getData();
        if (holder.isUpgrades() || !data.checkUpgrade(api, "compacting_upgrade")) return;
        ItemStack[] items = data.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            ItemStack one = items[i].clone();
            one.setAmount(1);
            int total = 0;
            for (ItemStack item : items) {
                if (one.isSimilar(item)) total += item.getAmount();
            }
            ItemStack[] matrix = new ItemStack[9];
            Arrays.fill(matrix, one);
            Recipe recipe = total < 9 ? null : VersionUtil.getCraftingRecipeSafe(matrix, event.getPlayer().getWorld());
            if (recipe == null || recipe.getResult().isSimilar(one)) continue;
            int crafts = total / 9;
            int toRemove = crafts * 9;
            for (int j = 0; j < items.length && toRemove > 0; j++) {
                if (one.isSimilar(items[j])) {
                    int taken = Math.min(toRemove, items[j].getAmount());
                    toRemove -= taken;
                    items[j].setAmount(items[j].getAmount() - taken);
                    if (items[j].getAmount() == 0) items[j] = null;
                }
            }
            ItemStack result = recipe.getResult();
            result.setAmount(result.getAmount() * crafts);
            // This also marks the data dirty, so what was taken above is saved with it.
            data.addItem(result);
        }
    }
}
