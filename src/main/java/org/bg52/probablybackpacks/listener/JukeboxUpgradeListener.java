/*
 * Turns a click on the jukebox upgrade item in the upgrade screen into a disc swap. A music disc
 * on the cursor is stored by its material name in the BackpackData and its sound is played. With
 * an empty cursor, the stored disc is handed back and its sound is stopped.
 */
package org.bg52.probablybackpacks.listener;

import java.util.Locale;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackGuiManager.BackpackHolder;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;

/**
 * Jukebox upgrade: clicked in the upgrade slots, it takes and plays the music disc on the cursor,
 * or gives its disc back to an empty cursor.
 */
public class JukeboxUpgradeListener implements Listener {

    private final BackpackManager backpackManager;

    public JukeboxUpgradeListener(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.backpackManager = backpackManager;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        // The click must be in the top inventory of an upgrade screen and on an item whose item id
        // is jukebox_upgrade; any other click passes through untouched.
        if (!(top.getHolder() instanceof BackpackHolder holder) || !holder.isUpgrades() || event.getClickedInventory() != top
                || !"jukebox_upgrade".equals(backpackManager.getItemId(event.getCurrentItem()))) return;
        BackpackData data = holder.getData();
        Player player = (Player) event.getWhoClicked();
        ItemStack cursor = player.getItemOnCursor();
        String disc = data.getJukeboxDisc();
        if (disc == null && cursor.getType().name().startsWith("MUSIC_DISC_")) {
            data.setJukeboxDisc(cursor.getType().name());
            player.setItemOnCursor(null);
            player.playSound(player.getLocation(), sound(cursor.getType().name()), 1f, 1f);
        } else if (disc != null && cursor.getType() == Material.AIR) {
            data.setJukeboxDisc(null);
            // Material.valueOf turns the stored material name back into the disc material.
            player.setItemOnCursor(new ItemStack(Material.valueOf(disc)));
            player.stopSound(sound(disc));
        } else {
            // Any other mix, such as a disc on the cursor while one is already stored, leaves the
            // click uncancelled.
            return;
        }
        event.setCancelled(true);
    }

    // MUSIC_DISC_CAT plays minecraft:music_disc.cat.
    private static String sound(String disc) {
        return "minecraft:music_disc." + disc.substring("MUSIC_DISC_".length()).toLowerCase(Locale.ROOT);
    }
}
