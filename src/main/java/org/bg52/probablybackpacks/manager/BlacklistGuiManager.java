/*
 * Shows a player's blacklisted materials as one item each on a 54-slot screen and toggles them
 * through BlacklistManager on click. Every click in that view is cancelled, and the screen is
 * redrawn from the stored set afterwards.
 */
package org.bg52.probablybackpacks.manager;

import java.util.UUID;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;

/**
 * The pickup blacklist screen. Clicking an item in the player's own inventory adds its material,
 * clicking one on the screen removes it; no item moves. Registers itself as a listener.
 */
public class BlacklistGuiManager implements Listener {

    private final BlacklistManager blacklistManager;

    public BlacklistGuiManager(ProbablyBackpacks plugin, BlacklistManager blacklistManager) {
        this.blacklistManager = blacklistManager;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private static class BlacklistHolder implements InventoryHolder {
        private Inventory inventory;

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public void open(Player player) {
        BlacklistHolder holder = new BlacklistHolder();
        holder.inventory = Bukkit.createInventory(holder, 54, "Pickup blacklist");
        show(holder.inventory, player.getUniqueId());
        player.openInventory(holder.inventory);
    }

    private void show(Inventory inventory, UUID player) {
        // limit keeps the array no longer than the screen, so at most 54 materials are shown.
        inventory.setContents(blacklistManager.getBlacklist(player).stream().limit(inventory.getSize())
                .map(ItemStack::new).toArray(ItemStack[]::new));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory screen = event.getView().getTopInventory();
        if (!(screen.getHolder() instanceof BlacklistHolder)) return;
        // Cancelling every click in the view, the bottom inventory included, keeps items from
        // moving.
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR) return;
        UUID player = event.getWhoClicked().getUniqueId();
        // The flag is true for a click outside the screen, which adds the material, and false on
        // the screen, which removes it; show then redraws so a removed item vanishes.
        blacklistManager.setBlacklisted(player, item.getType(), event.getClickedInventory() != screen);
        show(screen, player);
    }
}
