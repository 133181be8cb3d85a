/*
 * Keeps a static map from material to food points and saturation. loadFoodInfo fills it from the
 * foods.yml resource and getFoodInfo reads it, so the load must run first or every lookup gives
 * null.
 */
package org.bg52.probablybackpacks.util;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bg52.probablybackpacks.ProbablyBackpacks;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Food points and saturation of each food, from foods.yml in the jar; unknown names are skipped.
 */
public class FoodUtil {

    public record FoodInfo(int food, double saturation) {
    }

    private static final Map<Material, FoodInfo> FOODS = new EnumMap<>(Material.class);

    public static void loadFoodInfo(ProbablyBackpacks plugin) {
        // Clearing first means a repeated load drops foods no longer listed.
        FOODS.clear();
        YamlConfiguration foods = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource("foods.yml"), StandardCharsets.UTF_8));
        for (String name : foods.getKeys(false)) {
            Material material = VersionUtil.getMaterial(name);
            if (material != null) {
                // A listed food that lacks food or saturation gets 0 for that value.
                FOODS.put(material, new FoodInfo(foods.getInt(name + ".food", 0), foods.getDouble(name + ".saturation", 0)));
            }
        }
    }

    public static FoodInfo getFoodInfo(Material material) {
        return FOODS.get(material);
    }
}
