package org.bg52.probablybackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PickupTest extends PluginTest {

    EntityPickupItemEvent pickup(Item item) {
        return call(new EntityPickupItemEvent(player, item, 0));
    }

    @Test
    void pickupTaskCollectsReadyItemsNearby() {
        install("pickup_upgrade");
        Item near = drop(1, new ItemStack(Material.DIRT, 3));
        Item far = drop(2, new ItemStack(Material.DIRT));
        Item waiting = drop(0, new ItemStack(Material.DIRT));
        waiting.setPickupDelay(100);
        tick(25);
        assertTrue(near.isDead());
        assertFalse(far.isDead());
        assertFalse(waiting.isDead());
        assertEquals(3, count(Material.DIRT));
    }

    @Test
    void pickedUpItemGoesIntoTheBackpack() {
        install("pickup_upgrade");
        assertTrue(pickup(drop(0, new ItemStack(Material.DIRT, 3))).isCancelled());
        assertEquals(3, count(Material.DIRT));
    }

    @Test
    void fullBackpackLeavesTheRestOnTheGround() {
        install("pickup_upgrade");
        ItemStack[] items = data().getItems();
        for (int i = 1; i < items.length; i++) items[i] = new ItemStack(Material.DIRT, 64);
        items[0] = new ItemStack(Material.STONE, 60);
        Item stone = drop(0, new ItemStack(Material.STONE, 10));
        assertFalse(pickup(stone).isCancelled());
        assertEquals(6, stone.getItemStack().getAmount());
        assertEquals(64, count(Material.STONE));
    }

    @Test
    void magnetPullsItemsWithinItsRadius() {
        install("magnet_upgrade");
        Item within = drop(5, new ItemStack(Material.DIRT));
        Item beyond = drop(7, new ItemStack(Material.DIRT));
        tick(20);
        assertTrue(within.isDead());
        assertFalse(beyond.isDead());
    }

    @Test
    void blacklistScreenEditsWhatPickupLeavesAcrossRestart() throws IOException {
        player.getInventory().setItem(2, new ItemStack(Material.STONE));
        player.getInventory().setItem(3, new ItemStack(Material.DIRT));
        player.performCommand("bp blacklist");
        assertTrue(click(54 + 2, ClickType.LEFT).isCancelled());
        click(54 + 3, ClickType.LEFT);
        click(0, ClickType.LEFT);
        assertEquals(Material.DIRT, player.getOpenInventory().getTopInventory().getItem(0).getType());
        assertEquals(Material.STONE, player.getInventory().getItem(2).getType());
        restart();
        install("magnet_upgrade");
        Item dirt = drop(0, new ItemStack(Material.DIRT));
        Item stone = drop(0, new ItemStack(Material.STONE));
        assertFalse(pickup(dirt).isCancelled());
        tick(20);
        assertFalse(dirt.isDead());
        assertTrue(stone.isDead());
    }
}
