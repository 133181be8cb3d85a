/*
 * Wires the backpack plugin together when the server enables it and tears it down when it is
 * disabled. onEnable loads config and food data, then fetches the CuriosPaper API and stops early
 * if it is absent. It then builds one BackpackManager, which is shared by every listener, task and
 * GUI manager registered after it, and a BlacklistManager injected into both the manager and the
 * GUIs. Three repeating tasks are scheduled, and bundled Geyser files are extracted last.
 * onDisable null-checks everything it stops, because an early return in onEnable leaves later
 * fields unset.
 */
package org.bg52.probablybackpacks;

import java.io.File;

import org.bg52.curiospaper.CuriosPaper;
import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.curiospaper.bukkit.Metrics;
import org.bg52.probablybackpacks.command.BackpackCommand;
import org.bg52.probablybackpacks.config.ConfigManager;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.listener.BackpackEventListener;
import org.bg52.probablybackpacks.listener.BackpackHotkeyListener;
import org.bg52.probablybackpacks.listener.BackpackPickupListener;
import org.bg52.probablybackpacks.listener.BackpackUpdateListener;
import org.bg52.probablybackpacks.listener.CompactingUpgradeListener;
import org.bg52.probablybackpacks.listener.JukeboxUpgradeListener;
import org.bg52.probablybackpacks.listener.RefillListener;
import org.bg52.probablybackpacks.listener.ToolSwapperListener;
import org.bg52.probablybackpacks.manager.BackpackGuiManager;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bg52.probablybackpacks.manager.BlacklistGuiManager;
import org.bg52.probablybackpacks.manager.BlacklistManager;
import org.bg52.probablybackpacks.manager.BottomInventoryGuiManager;
import org.bg52.probablybackpacks.task.FeedingTask;
import org.bg52.probablybackpacks.task.MagnetTask;
import org.bg52.probablybackpacks.task.PickupTask;
import org.bg52.probablybackpacks.util.FoodUtil;
import org.bukkit.plugin.java.JavaPlugin;

public class ProbablyBackpacks extends JavaPlugin {

    private ConfigManager configManager;
    private CuriosPaperAPI curiosPaperAPI;
    private BackpackManager backpackManager;
    /**
     * Task handles are kept only so onDisable can cancel them; they stay null if enabling stopped
     * at the API check.
     */
    private MagnetTask magnetTask;
    private FeedingTask feedingTask;
    private PickupTask pickupTask;
    /**
     * Kept in a field, unlike the other listeners, because onDisable must call its cleanup method.
     */
    private BackpackHotkeyListener hotkeyListener;
    private BottomInventoryGuiManager bottomInventoryGuiManager;

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BackpackManager getBackpackManager() {
        return backpackManager;
    }

    /**
     * Returns null until onEnable reaches the end of its setup, and stays null if enabling stopped
     * early.
     */
    public BottomInventoryGuiManager getBottomInventoryGuiManager() {
        return bottomInventoryGuiManager;
    }

    @Override
    public void onEnable() {
        getLogger().info("ProbablyBackpacks enabling...");

        configManager = new ConfigManager(this);
        // Runs before the API check, so food info is loaded even when the plugin then disables
        // itself.
        FoodUtil.loadFoodInfo(this);

        CuriosPaper curiosPaper = CuriosPaper.getInstance();

        curiosPaperAPI = curiosPaper.getCuriosPaperAPI();
        // Disabling and returning here skips every later assignment, so the manager, tasks and
        // hotkey listener remain null.
        if (curiosPaperAPI == null) {
            getLogger().severe("CuriosPaper API not available! Disabling.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        curiosPaperAPI.registerResourcePackAssetsFromJar(this);

        backpackManager = new BackpackManager(this, curiosPaperAPI);
        // The manager's amount key is handed to BackpackData through a static setter, so both use
        // the same key object; this must follow the manager's construction.
        BackpackData.setAmountKey(backpackManager.getAmountKey());

        // Initialize BlacklistManager
        BlacklistManager blacklistManager = new BlacklistManager(this);

        // Set BlacklistManager in BackpackManager
        backpackManager.setBlacklistManager(blacklistManager);

        // Initialize BackpackGuiManager with BlacklistManager
        BackpackGuiManager guiManager = new BackpackGuiManager(this, backpackManager, blacklistManager);

        // Initialize BlacklistGuiManager
        BlacklistGuiManager blacklistGuiManager = new BlacklistGuiManager(this, blacklistManager);

        // Register commands
        getCommand("bp").setExecutor(new BackpackCommand(guiManager, blacklistGuiManager));

        // Each listener receives the same BackpackManager instance, so they all act on shared
        // backpack state rather than separate copies.
        getServer().getPluginManager().registerEvents(new BackpackUpdateListener(this, backpackManager), this);

        hotkeyListener = new BackpackHotkeyListener(this, configManager, guiManager);
        getServer().getPluginManager().registerEvents(hotkeyListener, this);

        getServer().getPluginManager().registerEvents(new BackpackPickupListener(this, backpackManager, curiosPaperAPI),
                this);

        getServer().getPluginManager().registerEvents(new RefillListener(this, backpackManager, curiosPaperAPI), this);

        getServer().getPluginManager()
                .registerEvents(new CompactingUpgradeListener(this, backpackManager, curiosPaperAPI), this);
        getServer().getPluginManager().registerEvents(new BackpackEventListener(this, backpackManager), this);

        getServer().getPluginManager()
                .registerEvents(new JukeboxUpgradeListener(this, backpackManager, curiosPaperAPI), this);
        getServer().getPluginManager()
                .registerEvents(new ToolSwapperListener(this, backpackManager, curiosPaperAPI), this);

        magnetTask = new MagnetTask(this, backpackManager, curiosPaperAPI);
        // Bukkit timers take a start delay and a period in ticks; at the normal 20 ticks per
        // second, 20L means the first magnet run comes one second after enabling.
        magnetTask.runTaskTimer(this, 20L, configManager.getMagnetTickInterval());

        pickupTask = new PickupTask(this, backpackManager);
        // Uses the magnet interval as its period, but starts 5 ticks later than the magnet task,
        // e.g. tick 25 versus tick 20, so their first runs do not land on the same tick.
        pickupTask.runTaskTimer(this, 25L, configManager.getMagnetTickInterval());

        feedingTask = new FeedingTask(this, backpackManager, curiosPaperAPI);
        // Starts at tick 30, staggered after the other two tasks, with its own feeding interval
        // from config.
        feedingTask.runTaskTimer(this, 30L, configManager.getFeedingTickInterval());

        // bStats plugin id
        int pluginId = 0;
        // Constructed for its side effects; the object is not kept.
        new Metrics(this, pluginId);

        getLogger().info("ProbablyBackpacks system initialized.");

        // Created after the system-initialized log line, so the getter returns null while the
        // earlier steps run.
        bottomInventoryGuiManager = new BottomInventoryGuiManager(this, backpackManager, guiManager, curiosPaperAPI);

        // Runs last; its failures are only logged and never stop enabling.
        checkAndSetupGeyserIntegration();

        getLogger().info("ProbablyBackpacks enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("ProbablyBackpacks disabled");
        // The isCancelled check avoids cancelling a task twice if something else already cancelled
        // it.
        if (magnetTask != null && !magnetTask.isCancelled()) {
            magnetTask.cancel();
        }
        if (pickupTask != null && !pickupTask.isCancelled()) {
            pickupTask.cancel();
        }
        if (feedingTask != null && !feedingTask.isCancelled()) {
            feedingTask.cancel();
        }
        // Shut down after the tasks are cancelled, so no scheduled run touches the manager once
        // shutdown starts.
        if (backpackManager != null) {
            backpackManager.shutdown();
        }

        if (hotkeyListener != null) {
            hotkeyListener.cleanup();
        }
    }

    /**
     * Extracts the bundled mappings and pack into the plugin's own geyser folder, then, if a
     * Geyser plugin folder exists beside this plugin's folder, copies them again into its
     * custom_mappings and packs subfolders.
     */
    private void checkAndSetupGeyserIntegration() {
        // 1. Extract to local geyser folder in plugin data directory
        File localGeyserFolder = new File(getDataFolder(), "geyser");
        // The mkdirs result is ignored; if the folder cannot be made, the copies below throw and
        // are logged as warnings.
        if (!localGeyserFolder.exists()) {
            localGeyserFolder.mkdirs();
        }

        File localMappings = new File(localGeyserFolder, "ProbablyBackpacks_mappings.json");
        File localPack = new File(localGeyserFolder, "ProbablyBackpack_Geyser.zip");

        // Each extraction has its own try, so a failure on the mappings file does not prevent the
        // pack from being extracted; a resource missing from the jar yields a null stream and is
        // skipped silently.
        try (java.io.InputStream in = getResource("ProbablyBackpacks_mappings.json")) {
            if (in != null) {
                // REPLACE_EXISTING overwrites the file on every enable, so edits to the extracted
                // copy do not survive a restart.
                java.nio.file.Files.copy(in, localMappings.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            getLogger().warning("Failed to extract ProbablyBackpacks_mappings.json to local geyser folder: " + e.getMessage());
        }

        try (java.io.InputStream in = getResource("ProbablyBackpack_Geyser.zip")) {
            if (in != null) {
                java.nio.file.Files.copy(in, localPack.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            getLogger().warning("Failed to extract ProbablyBackpack_Geyser.zip to local geyser folder: " + e.getMessage());
        }

        // 2. Copy the files into an installed Geyser folder if detected
        File pluginsFolder = getDataFolder().getParentFile();
        // The Geyser-Spigot folder name is preferred; the plain Geyser name is tried only when it
        // is absent.
        File geyserFolder = new File(pluginsFolder, "Geyser-Spigot");
        if (!geyserFolder.exists()) {
            geyserFolder = new File(pluginsFolder, "Geyser");
        }

        if (geyserFolder.exists() && geyserFolder.isDirectory()) {
            getLogger().info("GeyserMC directory detected at '" + geyserFolder.getName() + "'! Copying Bedrock compatibility pack & mappings...");

            // Both copies share one try, so an exception while copying the mappings skips the pack
            // copy too.
            try {
                // Copy ProbablyBackpacks_mappings.json to custom_mappings folder
                File mappingsDestFolder = new File(geyserFolder, "custom_mappings");
                if (!mappingsDestFolder.exists()) {
                    mappingsDestFolder.mkdirs();
                }
                File mappingsDest = new File(mappingsDestFolder, "ProbablyBackpacks_mappings.json");
                // The resource is read again from the jar rather than copied from the local file
                // extracted above, so this copy works even if that extraction failed.
                try (java.io.InputStream in = getResource("ProbablyBackpacks_mappings.json")) {
                    if (in != null) {
                        java.nio.file.Files.copy(in, mappingsDest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        getLogger().info("Successfully copied ProbablyBackpacks_mappings.json to Geyser custom_mappings.");
                    }
                }

                // Copy ProbablyBackpack_Geyser.zip to packs folder
                File packsDestFolder = new File(geyserFolder, "packs");
                if (!packsDestFolder.exists()) {
                    packsDestFolder.mkdirs();
                }
                File packDest = new File(packsDestFolder, "ProbablyBackpack_Geyser.zip");
                try (java.io.InputStream in = getResource("ProbablyBackpack_Geyser.zip")) {
                    if (in != null) {
                        // Success is logged only when the resource exists; a missing resource
                        // produces no message at all.
                        java.nio.file.Files.copy(in, packDest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        getLogger().info("Successfully copied ProbablyBackpack_Geyser.zip to Geyser packs.");
                    }
                }
            } catch (Exception e) {
                getLogger().severe("Failed to copy compatibility files to Geyser MC directory: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            getLogger().info("GeyserMC folder not detected in plugins directory. Setup skipped.");
        }
    }
}
