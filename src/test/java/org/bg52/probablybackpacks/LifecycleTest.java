package org.bg52.probablybackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bg52.curiospaper.CuriosPaper;
import org.bg52.probablybackpacks.command.BackpackCommand;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginTest {

    final List<String> log = new ArrayList<>();
    final Logger logger = Logger.getLogger("ProbablyBackpacks");

    {
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    void enablesEverythingAndStopsIt() {
        assertTrue(log.contains("ProbablyBackpacks enabled!"));
        assertTrue(log.contains("GeyserMC folder not detected in plugins directory. Setup skipped."));
        assertInstanceOf(BackpackCommand.class, Bukkit.getPluginCommand("bp").getExecutor());
        assertTrue(new File(folder, "plugins/ProbablyBackpacks/config.yml").isFile());
        install("magnet_upgrade");
        Item pulled = drop(3, new ItemStack(Material.DIRT));
        tick(20);
        assertTrue(pulled.isDead());

        server.shutdown();
        assertTrue(log.contains("ProbablyBackpacks disabled"));
        assertFalse(data().isDirty());
        Item left = drop(3, new ItemStack(Material.DIRT));
        tick(40);
        assertFalse(left.isDead());
    }

    @Test
    void disablesItselfWithoutCuriosPaperApi() {
        Bukkit.getPluginManager().disablePlugin(plugin);
        Bukkit.getPluginManager().disablePlugin(CuriosPaper.getInstance());
        Bukkit.getPluginManager().enablePlugin(plugin);
        assertTrue(log.contains("CuriosPaper API not available! Disabling."));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void copiesGeyserFilesIntoAnInstalledGeyser() throws IOException {
        new File(folder, "plugins/Geyser-Spigot").mkdirs();
        restart();
        for (String file : List.of("ProbablyBackpacks/geyser/ProbablyBackpacks_mappings.json",
                "ProbablyBackpacks/geyser/ProbablyBackpack_Geyser.zip",
                "Geyser-Spigot/custom_mappings/ProbablyBackpacks_mappings.json",
                "Geyser-Spigot/packs/ProbablyBackpack_Geyser.zip")) {
            assertTrue(new File(folder, "plugins/" + file).isFile(), file);
        }
    }
}
