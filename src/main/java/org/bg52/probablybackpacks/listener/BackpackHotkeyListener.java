/*
 * Opens the worn backpack on a double sneak. It keeps each player's last sneak-start tick in a map
 * keyed by UUID, and cleanup empties that map.
 */
package org.bg52.probablybackpacks.listener;

import java.util.*;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.config.ConfigManager;
import org.bg52.probablybackpacks.manager.BackpackGuiManager;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerToggleSneakEvent;

/**
 * Opens the worn backpack when a player starts sneaking twice within the ticks set in config.yml.
 */
public class BackpackHotkeyListener implements Listener {

    private final ConfigManager configManager;
    private final BackpackGuiManager guiManager;
    private final Map<UUID, Integer> lastSneak = new HashMap<>();

    public BackpackHotkeyListener(ProbablyBackpacks plugin, ConfigManager configManager, BackpackGuiManager guiManager) {
        this.configManager = configManager;
        this.guiManager = guiManager;
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        // Releasing sneak fires this event too, with isSneaking false, so only presses count.
        if (!event.isSneaking()) return;
        int now = Bukkit.getCurrentTick();
        Integer last = lastSneak.put(event.getPlayer().getUniqueId(), now);
        // Example with a setting of 10 ticks: presses at ticks 100 and 108 differ by 8, which
        // opens the backpack. Presses at 100 and 115 differ by 15, so the second press only
        // becomes the new start.
        if (last != null && now - last <= configManager.getDoubleSneakTicks()) {
            // A third sneak starts anew.
            lastSneak.remove(event.getPlayer().getUniqueId());
            guiManager.openWorn(event.getPlayer());
        }
    }

    public void cleanup() {
        lastSneak.clear();
    }
}
