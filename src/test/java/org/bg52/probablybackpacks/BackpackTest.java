package org.bg52.probablybackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bg52.probablybackpacks.manager.BackpackGuiManager.BackpackHolder;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BackpackTest extends PluginTest {

    Inventory top() {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void keepsEachBackpacksContentsAcrossRestart() throws IOException {
        player.performCommand("bp");
        assertEquals(27, top().getSize());
        top().setItem(3, new ItemStack(Material.DIAMOND, 5));
        player.closeInventory();
        restart();
        api.setEquippedItem(player, "back", 0, item(Material.LEATHER, "leather_backpack"));
        player.performCommand("bp");
        assertNull(top().getItem(3));
        api.setEquippedItem(player, "back", 0, backpack);
        player.performCommand("bp");
        assertEquals(5, top().getItem(3).getAmount());
    }

    @Test
    void commandAnswersConsoleMissingBackpackAndUnknownArgument() {
        List<String> console = new ArrayList<>();
        Bukkit.dispatchCommand(console::add, "bp");
        assertEquals(List.of("Only players can use this command."), console);
        player.performCommand("bp sideways");
        api.setEquippedItem(player, "back", 0, null);
        player.performCommand("bp");
        assertEquals(List.of("/bp [upgrades|craft|blacklist]", "You are not wearing a backpack."), player.messages);
        assertEquals(InventoryType.CRAFTING, top().getType());
    }

    @Test
    void upgradeSlotsKeepTheirUpgrades() {
        install("pickup_upgrade");
        assertTrue(data().hasPickupUpgrade(api));
        player.performCommand("bp upgrades");
        assertEquals("pickup_upgrade", plugin.getBackpackManager().getItemId(top().getItem(0)));
    }

    @Test
    void craftNeedsTheCraftingStation() {
        player.performCommand("bp craft");
        assertEquals(List.of("Your backpack has no crafting station upgrade."), player.messages);
        install("crafting_station");
        player.performCommand("bp craft");
        assertEquals(InventoryType.WORKBENCH, top().getType());
    }

    @Test
    void doubleSneakOpensTheBackpack() {
        call(new PlayerToggleSneakEvent(player, true));
        tick(11);
        call(new PlayerToggleSneakEvent(player, true));
        assertEquals(InventoryType.CRAFTING, top().getType());
        tick(5);
        call(new PlayerToggleSneakEvent(player, true));
        assertInstanceOf(BackpackHolder.class, top().getHolder());
    }

    @Test
    void rightClickOnABackpackInOwnInventoryOpensIt() {
        player.getInventory().setItem(4, item(Material.LEATHER, "iron_backpack"));
        assertTrue(click(5 + 4, ClickType.RIGHT).isCancelled());
        tick(1);
        assertEquals(36, top().getSize());
    }
}
