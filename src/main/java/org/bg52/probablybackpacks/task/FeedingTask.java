/*
 * On each run, goes over every online player whose worn backpack has the feeding upgrade. It eats
 * the first backpack item that has FoodUtil food info and fits under the 20-point food cap,
 * raising food and saturation and taking one item from the stack.
 */
package org.bg52.probablybackpacks.task;

import org.bg52.curiospaper.api.CuriosPaperAPI;
import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bg52.probablybackpacks.data.BackpackData;
import org.bg52.probablybackpacks.manager.BackpackManager;
import org.bg52.probablybackpacks.util.FoodUtil;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs on a schedule and feeds a player with the feeding upgrade one food from the backpack, once
 * none of it would be wasted.
 */
public class FeedingTask extends BukkitRunnable {

    private static final int MAX_FOOD_LEVEL = 20;

    private final BackpackManager backpackManager;
    private final CuriosPaperAPI api;

    public FeedingTask(ProbablyBackpacks plugin, BackpackManager backpackManager, CuriosPaperAPI api) {
        this.backpackManager = backpackManager;
        this.api = api;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            BackpackData data = backpackManager.getActiveBackpack(player);
            if (data != null && data.hasFeedingUpgrade(api)) feed(player, data);
        }
    }

    private void feed(Player player, BackpackData data) {
        ItemStack[] items = data.getItems();
        for (int i = 0; i < items.length; i++) {
            FoodUtil.FoodInfo food = items[i] == null ? null : FoodUtil.getFoodInfo(items[i].getType());
            // Example: at food 15, a food worth 6 would reach 21 and is skipped, while one worth 4
            // is eaten, giving 19.
            if (food == null || player.getFoodLevel() + food.food() > MAX_FOOD_LEVEL) continue;
            int foodLevel = player.getFoodLevel() + food.food();
            player.setFoodLevel(foodLevel);
            // The game caps saturation at the food level.
            player.setSaturation((float) Math.min(foodLevel, player.getSaturation() + food.saturation()));
            items[i].setAmount(items[i].getAmount() - 1);
            // An emptied stack becomes null, and markDirty flags the items for the next save; the
            // return limits each run to one food per player.
            if (items[i].getAmount() == 0) items[i] = null;
            data.markDirty();
            return;
        }
    }
}
