package org.bg52.probablybackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class UpgradeTest extends PluginTest {

    @Test
    void feedingEatsOneFoodFromTheBackpack() {
        install("feeding_upgrade");
        data().addItem(new ItemStack(Material.BREAD, 2));
        player.setFoodLevel(10);
        tick(30);
        assertEquals(15, player.getFoodLevel());
        assertEquals(11, player.getSaturation());
        assertEquals(1, count(Material.BREAD));
    }

    @Test
    void feedingWastesNoFoodAndNeedsSome() {
        install("feeding_upgrade");
        data().addItem(new ItemStack(Material.BREAD, 2));
        player.setFoodLevel(16);
        tick(30);
        assertEquals(16, player.getFoodLevel());
        data().getItems()[0] = null;
        player.setFoodLevel(5);
        tick(100);
        assertEquals(5, player.getFoodLevel());
    }

    @Test
    void refillFillsTheEmptiedHandFromTheBackpack() {
        install("refill_upgrade");
        data().addItem(new ItemStack(Material.COBBLESTONE, 64));
        ItemStack hand = new ItemStack(Material.COBBLESTONE);
        player.getInventory().setItemInMainHand(hand);
        call(new BlockPlaceEvent(new Block(Material.COBBLESTONE), null, null, hand, player, true));
        player.getInventory().setItemInMainHand(null);
        tick(1);
        assertEquals(64, player.getInventory().getItemInMainHand().getAmount());
        assertEquals(0, count(Material.COBBLESTONE));
    }

    @Test
    void compactingTurnsEveryNineIntoTheRecipeResult() {
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "iron_block"), new ItemStack(Material.IRON_BLOCK))
                .shape("###", "###", "###").setIngredient('#', Material.IRON_INGOT));
        install("compacting_upgrade");
        player.performCommand("bp");
        player.getOpenInventory().getTopInventory().setContents(new ItemStack[] {new ItemStack(Material.IRON_INGOT, 15),
                new ItemStack(Material.DIAMOND, 20), new ItemStack(Material.IRON_INGOT, 5)});
        player.closeInventory();
        assertEquals(2, count(Material.IRON_BLOCK));
        assertEquals(2, count(Material.IRON_INGOT));
        assertEquals(20, count(Material.DIAMOND));
    }

    @Test
    void jukeboxTakesPlaysAndGivesBackADisc() {
        install("jukebox_upgrade");
        player.performCommand("bp upgrades");
        player.setItemOnCursor(new ItemStack(Material.DIRT));
        click(0, ClickType.LEFT);
        assertNull(data().getJukeboxDisc());
        player.setItemOnCursor(new ItemStack(Material.MUSIC_DISC_CAT));
        assertTrue(click(0, ClickType.LEFT).isCancelled());
        assertEquals("MUSIC_DISC_CAT", data().getJukeboxDisc());
        assertEquals(List.of("minecraft:music_disc.cat"), player.sounds);
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        click(0, ClickType.LEFT);
        assertEquals(Material.MUSIC_DISC_CAT, player.getItemOnCursor().getType());
        assertNull(data().getJukeboxDisc());
        assertEquals(List.of(), player.sounds);
    }

    @Test
    void toolSwapperSwapsInThePreferredTool() {
        install("tool_swapper_upgrade");
        data().addItem(new ItemStack(Material.IRON_PICKAXE));
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        call(new BlockDamageEvent(player, new Block(Material.STONE), null, false));
        assertEquals(Material.IRON_PICKAXE, player.getInventory().getItemInMainHand().getType());
        assertEquals(1, count(Material.IRON_SWORD));
    }
}
