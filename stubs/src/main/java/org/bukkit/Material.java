package org.bukkit;

import java.util.Locale;

/** Stand-in for Bukkit's Material: the materials that the plugin and its tests use. */
public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, IRON_INGOT, IRON_BLOCK, DIAMOND, LEATHER, PAPER, APPLE, BREAD,
    IRON_PICKAXE(1), IRON_SWORD(1), MUSIC_DISC_CAT(1);

    private final int maxStackSize;

    Material() { this(64); }

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    /**
     * Unlike Bukkit, a minecraft: prefix or spaces give null here.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
