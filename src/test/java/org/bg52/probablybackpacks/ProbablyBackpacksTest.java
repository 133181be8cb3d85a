/*
 * Runs the plugin end to end on a test server. restart builds a fresh server before each test.
 * Tests drive the plugin through commands, inventory clicks, fired events and ticks, and some set
 * backpack contents directly. Helpers wrap these steps: install adds an upgrade through the
 * upgrades screen, and data, count and logged read back the worn backpack and the captured log.
 */
package org.bg52.probablybackpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import java.util.logging.*;

import org.bg52.curiospaper.CuriosPaper;
import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.command.BackpackCommand;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackGuiManager.BackpackHolder;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server with CuriosPaper and this plugin in a temporary folder;
 * player Alex has joined and wears a leather backpack.
 */
class ProbablyBackpacksTest {

    @TempDir
    File folder;
    Server server;
    ProbablyBackpacks plugin;
    CuriosPaperAPI api;
    Player player;
    ItemStack backpack;
    /**
     * Collects what is written to the logger named ProbablyBackpacks through handler, so logged
     * can search it.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    final Logger logger = Logger.getLogger("ProbablyBackpacks");
    final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());

    {
        // Added when the test instance is built, before restart runs, so startup messages are
        // caught. The logger is shared across the JVM, so stop removes the handler again.
        logger.addHandler(handler);
    }

    @BeforeEach
    void restart() throws IOException {
        // server is only set here when a test calls restart itself. The old server is shut down
        // first so its plugins are disabled before a new server starts in the same folder.
        if (server != null) server.shutdown();
        server = Server.start(folder);
        plugin = (ProbablyBackpacks) Bukkit.getPluginManager().getPlugin("ProbablyBackpacks");
        api = CuriosPaper.getInstance().getCuriosPaperAPI();
        player = server.addPlayer("Alex");
        // On an in-test restart the same stack is worn again, so the player keeps the same
        // backpack. The restart test shows that a fresh item with the same id opens empty.
        if (backpack == null) backpack = item(Material.LEATHER, "leather_backpack");
        api.setEquippedItem(player, "back", 0, backpack);
    }

    @AfterEach
    void stop() {
        server.shutdown();
        logger.removeHandler(handler);
    }

    ItemStack item(Material type, String id) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        // Stores the custom item id as the STRING under the API's item id key, so plain leather
        // becomes leather_backpack.
        meta.getPersistentDataContainer().set(api.getItemIdKey(), PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return item;
    }

    /** Puts the upgrade into the worn backpack's upgrade slots through /bp upgrades. */
    void install(String upgradeId) {
        player.performCommand("bp upgrades");
        // Each call writes slot 0, so a second install in one test replaces the first.
        top().setItem(0, item(Material.PAPER, upgradeId));
        player.closeInventory();
    }

    Inventory top() {
        return player.getOpenInventory().getTopInventory();
    }

    BackpackData data() {
        return plugin.getBackpackManager().getActiveBackpack(player);
    }

    int count(Material type) {
        int count = 0;
        for (ItemStack item : data().getItems()) {
            // Null slots are skipped and matching stacks add their amounts, so 15 and 5 ingots
            // count as 20.
            if (item != null && item.getType() == type) count += item.getAmount();
        }
        return count;
    }

    void tick(int ticks) {
        // Each server tick runs one scheduler tick, so 20 is one second of game time.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Drops a stack this many blocks east of the player. */
    Item drop(double distance, Material type, int amount) {
        // The player stands at 0, 64, 0, so drop(5, ...) lands at x 5, five blocks away.
        return player.getWorld().dropItem(player.getLocation().add(distance, 0, 0), new ItemStack(type, amount));
    }

    boolean logged(String message) {
        // StreamHandler buffers its output, so it is flushed before searching. The search covers
        // everything logged since this test began.
        handler.flush();
        return log.toString().contains(message);
    }

    <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        // Returned so the test can see whether a listener cancelled it.
        return event;
    }

    /** Raw slots count through the top inventory, then the player's own. */
    InventoryClickEvent click(int rawSlot, ClickType type) {
        // Every click is sent as PICKUP_ALL on a CONTAINER slot, so only the raw slot and the
        // click type vary.
        return call(new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.CONTAINER, rawSlot, type,
                InventoryAction.PICKUP_ALL));
    }

    // Enable, disable and the Geyser files

    @Test
    void enablesEverythingAndStopsIt() {
        assertTrue(logged("ProbablyBackpacks enabled!"));
        assertInstanceOf(BackpackCommand.class, Bukkit.getPluginCommand("bp").getExecutor());
        assertTrue(new File(folder, "plugins/ProbablyBackpacks/config.yml").isFile());
        install("magnet_upgrade");
        data().addItem(new ItemStack(Material.DIRT));
        server.shutdown();
        assertTrue(logged("ProbablyBackpacks disabled"));
        // Shutdown disabled every plugin, and the dirt added above no longer leaves the data
        // marked dirty.
        assertFalse(data().isDirty());
        Item left = drop(3, Material.DIRT, 1);
        // Two seconds pass with the magnet installed, yet the item 3 blocks off remains, so the
        // magnet stopped with the plugin.
        tick(40);
        assertFalse(left.isDead());
    }

    @Test
    void disablesItselfWithoutCuriosPaperApi() {
        // The plugin is disabled first so enablePlugin below runs its startup again. With
        // CuriosPaper disabled, getCuriosPaperAPI gives null.
        Bukkit.getPluginManager().disablePlugin(plugin);
        Bukkit.getPluginManager().disablePlugin(CuriosPaper.getInstance());
        Bukkit.getPluginManager().enablePlugin(plugin);
        assertTrue(logged("CuriosPaper API not available! Disabling."));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void copiesGeyserFilesIntoAnInstalledGeyser() throws IOException {
        // The first startup ran without a plugins/Geyser-Spigot folder.
        assertTrue(logged("GeyserMC folder not detected in plugins directory. Setup skipped."));
        new File(folder, "plugins/Geyser-Spigot").mkdirs();
        // Starting again with that folder present runs the Geyser setup. The mappings go to both
        // folders and the pack goes to Geyser's packs folder.
        restart();
        for (String dir : new String[] {"ProbablyBackpacks/geyser/", "Geyser-Spigot/custom_mappings/"}) {
            assertTrue(new File(folder, "plugins/" + dir + "ProbablyBackpacks_mappings.json").isFile(), dir);
        }
        assertTrue(new File(folder, "plugins/Geyser-Spigot/packs/ProbablyBackpack_Geyser.zip").isFile());
    }

    // The worn backpack

    @Test
    void keepsEachBackpacksContentsAcrossRestart() throws IOException {
        player.performCommand("bp");
        // The leather backpack has 27 slots; the iron one opens with 36 in the click test.
        assertEquals(27, top().getSize());
        top().setItem(3, new ItemStack(Material.DIAMOND, 5));
        player.closeInventory();
        restart();
        // A new leather_backpack item is a different backpack from the one worn before, so it
        // opens without the diamonds.
        api.setEquippedItem(player, "back", 0, item(Material.LEATHER, "leather_backpack"));
        player.performCommand("bp");
        assertNull(top().getItem(3));
        // Wearing the original stack again brings back the 5 diamonds kept across the restart.
        api.setEquippedItem(player, "back", 0, backpack);
        player.performCommand("bp");
        assertEquals(5, top().getItem(3).getAmount());
        // After this stored value addItem throws, and the stored string stays as set, so a failed
        // add leaves the contents untouched.
        data().setItemsBase64("AAAA");
        assertThrows(IllegalStateException.class, () -> data().addItem(new ItemStack(Material.DIRT)));
        assertEquals("AAAA", data().getItemsBase64());
    }

    @Test
    void commandAnswersConsoleMissingBackpackAndUnknownArgument() {
        List<String> console = new ArrayList<>();
        // A method reference serves as the console sender and gathers its messages, since
        // sendMessage is CommandSender's only method.
        Bukkit.dispatchCommand(console::add, "bp");
        assertEquals(List.of("Only players can use this command."), console);
        // An unknown argument gets the usage line from plugin.yml, which PluginCommand sends when
        // the executor returns false.
        player.performCommand("bp sideways");
        api.setEquippedItem(player, "back", 0, null);
        player.performCommand("bp");
        assertEquals(List.of("/bp [upgrades|craft|blacklist]", "You are not wearing a backpack."), player.messages);
        // CRAFTING is the player's own view, so no backpack screen opened.
        assertEquals(InventoryType.CRAFTING, top().getType());
    }

    @Test
    void upgradeSlotsKeepTheirUpgrades() {
        install("pickup_upgrade");
        assertTrue(data().hasPickupUpgrade(api));
    }

    @Test
    void craftNeedsTheCraftingStation() {
        player.performCommand("bp craft");
        assertEquals(List.of("Your backpack has no crafting station upgrade."), player.messages);
        install("crafting_station");
        player.performCommand("bp craft");
        // WORKBENCH means the command opened a crafting table screen.
        assertEquals(InventoryType.WORKBENCH, top().getType());
    }

    @Test
    void doubleSneakOpensTheBackpack() {
        // Two sneaks 11 ticks apart don't open the backpack. A third sneak 5 ticks after the
        // second does, so a late press starts the count over.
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
        // With no screen open, the top has 5 slots, so raw slot 5 + 4 is own slot 4, where the
        // iron backpack lies. The click is cancelled, and a tick later a 36-slot screen is open.
        assertTrue(click(5 + 4, ClickType.RIGHT).isCancelled());
        tick(1);
        assertEquals(36, top().getSize());
    }

    // Pickup, magnet and the blacklist

    boolean pickedUp(Item item) {
        // A cancelled event is read as the backpack having taken the item; 0 is the
        // remaining-count argument.
        return call(new EntityPickupItemEvent(player, item, 0)).isCancelled();
    }

    @Test
    void pickupTaskCollectsReadyItemsNearby() {
        install("pickup_upgrade");
        // With the player at x 0, near is 1 block off, far is 2, and waiting lies on the spot with
        // a 100-tick delay. After 25 ticks only near is taken, so pickup reaches less than 2
        // blocks and skips delayed items.
        Item near = drop(1, Material.DIRT, 3);
        Item far = drop(2, Material.DIRT, 1);
        Item waiting = drop(0, Material.DIRT, 1);
        waiting.setPickupDelay(100);
        tick(25);
        assertTrue(near.isDead());
        assertFalse(far.isDead() || waiting.isDead());
        assertEquals(3, count(Material.DIRT));
    }

    @Test
    void pickedUpItemGoesIntoTheBackpack() {
        install("pickup_upgrade");
        assertTrue(pickedUp(drop(0, Material.DIRT, 3)));
        assertEquals(3, count(Material.DIRT));
    }

    @Test
    void fullBackpackLeavesTheRestOnTheGround() {
        install("pickup_upgrade");
        ItemStack[] items = data().getItems();
        // Slot 0 holds 60 stone and every other slot holds 64 dirt. Of 10 dropped stone only 4 fit
        // up to the 64 stack, and 6 stay on the ground. The event is not cancelled because not all
        // of it fit.
        for (int i = 1; i < items.length; i++) items[i] = new ItemStack(Material.DIRT, 64);
        items[0] = new ItemStack(Material.STONE, 60);
        Item stone = drop(0, Material.STONE, 10);
        assertFalse(pickedUp(stone));
        assertEquals(6, stone.getItemStack().getAmount());
    }

    @Test
    void magnetPullsItemsWithinItsRadius() {
        install("magnet_upgrade");
        // After 20 ticks only the drop at 5 blocks is gone, so the magnet radius is at least 5 and
        // below 7.
        Item within = drop(5, Material.DIRT, 1);
        Item beyond = drop(7, Material.DIRT, 1);
        tick(20);
        assertTrue(within.isDead());
        assertFalse(beyond.isDead());
    }

    @Test
    void blacklistScreenEditsWhatPickupLeavesAcrossRestart() throws IOException {
        player.getInventory().setItem(2, new ItemStack(Material.STONE));
        player.getInventory().setItem(3, new ItemStack(Material.DIRT));
        player.performCommand("bp blacklist");
        // Raw slots past the 54-slot blacklist screen are the player's own, so 54 + 2 is own slot
        // 2, which holds the stone. That click is cancelled, and the stone stays there.
        assertTrue(click(54 + 2, ClickType.LEFT).isCancelled());
        click(54 + 3, ClickType.LEFT);
        // After these three clicks the screen has dirt in slot 0 and slot 1 empty.
        click(0, ClickType.LEFT);
        assertEquals(Material.DIRT, top().getItem(0).getType());
        assertNull(top().getItem(1));
        assertEquals(Material.STONE, player.getInventory().getItem(2).getType());
        restart();
        // After the restart the dirt entry still holds. The pickup event and the magnet both leave
        // the dirt, while stone beside it is pulled in.
        install("magnet_upgrade");
        Item dirt = drop(0, Material.DIRT, 1);
        Item stone = drop(0, Material.STONE, 1);
        assertFalse(pickedUp(dirt));
        tick(20);
        assertFalse(dirt.isDead());
        assertTrue(stone.isDead());
    }

    // Feeding, refill, compacting, jukebox and tool swapper

    @Test
    void feedingEatsFoodOnlyWhenNoneIsWasted() {
        install("feeding_upgrade");
        data().addItem(new ItemStack(Material.BREAD));
        player.setFoodLevel(16);
        tick(30);
        // Bread is not eaten at 16. The 5 points it gives at 10 would take 16 to 21, past the cap
        // of 20.
        assertEquals(16, player.getFoodLevel());
        player.setFoodLevel(10);
        tick(100);
        assertEquals(15, player.getFoodLevel());
        assertEquals(11, player.getSaturation());
        assertEquals(0, count(Material.BREAD));
        player.setFoodLevel(5);
        tick(100);
        // The only bread was eaten, so at 5 nothing is left to eat.
        assertEquals(5, player.getFoodLevel());
    }

    @Test
    void refillFillsTheEmptiedHandFromTheBackpack() {
        install("refill_upgrade");
        data().addItem(new ItemStack(Material.COBBLESTONE, 64));
        ItemStack hand = new ItemStack(Material.COBBLESTONE);
        player.getInventory().setItemInMainHand(hand);
        call(new BlockPlaceEvent(new Block(Material.COBBLESTONE), null, null, hand, player, true));
        // The hand is emptied directly, as if the placed block used it up. A tick later the
        // backpack's 64 cobblestone fill the hand, leaving none inside.
        player.getInventory().setItemInMainHand(null);
        tick(1);
        assertEquals(64, player.getInventory().getItemInMainHand().getAmount());
        assertEquals(0, count(Material.COBBLESTONE));
    }

    @Test
    void compactingTurnsEveryNineIntoTheRecipeResult() {
        // Registers the nine-ingot recipe on the test server, so compacting has a result to find.
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey(plugin, "iron_block"), new ItemStack(Material.IRON_BLOCK))
                .shape("###", "###", "###").setIngredient('#', Material.IRON_INGOT));
        install("compacting_upgrade");
        player.performCommand("bp");
        top().setContents(new ItemStack[] {new ItemStack(Material.IRON_INGOT, 15), new ItemStack(Material.DIAMOND, 20),
                new ItemStack(Material.IRON_INGOT, 5)});
        // Closing compacts the contents: 15 + 5 = 20 ingots make 2 blocks from 18 and leave 2. The
        // diamonds have no recipe and stay at 20.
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
        // Dirt is no disc, so slot 0 takes nothing from the cursor.
        click(0, ClickType.LEFT);
        assertNull(data().getJukeboxDisc());
        player.setItemOnCursor(new ItemStack(Material.MUSIC_DISC_CAT));
        // The disc is stored by material name, and its sound starts playing.
        assertTrue(click(0, ClickType.LEFT).isCancelled());
        assertEquals("MUSIC_DISC_CAT", data().getJukeboxDisc());
        assertEquals(List.of("minecraft:music_disc.cat"), player.sounds);
        click(0, ClickType.LEFT);
        assertEquals(Material.MUSIC_DISC_CAT, player.getItemOnCursor().getType());
        assertNull(data().getJukeboxDisc());
        // Taking the disc back stops its sound, leaving the list empty.
        assertEquals(List.of(), player.sounds);
    }

    @Test
    void toolSwapperSwapsInThePreferredTool() {
        install("tool_swapper_upgrade");
        data().addItem(new ItemStack(Material.IRON_PICKAXE));
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        // The Block used here prefers a pickaxe for stone. Damaging it with a sword swaps the iron
        // pickaxe into the hand and moves the sword into the backpack.
        call(new BlockDamageEvent(player, new Block(Material.STONE), null, false));
        assertEquals(Material.IRON_PICKAXE, player.getInventory().getItemInMainHand().getType());
        assertEquals(1, count(Material.IRON_SWORD));
    }
}
