package org.bukkit.inventory;

import java.util.*;

import org.bukkit.*;

/** Stand-in for Bukkit's ShapedRecipe: rows of ingredient keys, a space for an empty slot. */
public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] rows;

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.result = result; }

    public ShapedRecipe shape(String... shape) {
        this.rows = shape;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public ItemStack getResult() { return result.clone(); }

    /** Whether a 3x3 grid holds this shape of three rows of three. */
    public boolean matches(ItemStack[] matrix) {
        for (int i = 0; i < 9; i++) {
            Material wanted = ingredients.get(rows[i / 3].charAt(i % 3));
            Material found = matrix[i] == null || matrix[i].getType() == Material.AIR ? null : matrix[i].getType();
            if (wanted != found) return false;
        }
        return true;
    }
}
