/*
 * Catches right-clicks on backpack items in the lower, player-inventory part of any open view. It
 * cancels the click so the item stays put, then opens that backpack through BackpackGuiManager in
 * a scheduled task.
 */
package org.bg52.probablybackpacks.manager;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Opens a backpack right-clicked in the player's own inventory. Registers itself as a listener.
 */
public class BottomInventoryGuiManager implements Listener {

    private final ProbablyBackpacks plugin;
    private final BackpackManager backpackManager;
    private final BackpackGuiManager guiManager;

    public BottomInventoryGuiManager(ProbablyBackpacks plugin, BackpackManager backpackManager,
            BackpackGuiManager guiManager, CuriosPaperAPI api) {
        this.plugin = plugin;
        this.backpackManager = backpackManager;
        this.guiManager = guiManager;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();
        // Clicks in the top inventory, including an open backpack screen, are ignored; left-clicks
        // still move backpacks as usual.
        if (!event.isRightClick() || event.getClickedInventory() != event.getView().getBottomInventory()
                || !backpackManager.isBackpack(item)) return;
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        // Bukkit forbids opening an inventory inside a click event.
        Bukkit.getScheduler().runTask(plugin, () -> guiManager.openBackpack(player, item));
    }
}
