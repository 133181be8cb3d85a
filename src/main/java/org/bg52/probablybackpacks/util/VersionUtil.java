/*
 * Works out the server's Minecraft version once, when the class loads, from the Bukkit version
 * strings, falling back to 1.14.0 when neither string parses. isAtLeast compares against that
 * parsed triple. The feature checks combine a version threshold with a reflection probe and cache
 * the outcome in Boolean fields, so each probe runs only once. The reflective wrappers call APIs
 * that older servers lack and return null or do nothing when the call is unavailable or fails.
 */
package org.bg52.probablybackpacks.util;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Utility class for handling Minecraft version differences and API compatibility.
 */
public class VersionUtil {

    /**
     * These hold -1 only until the static initializer runs; parseVersion then always assigns them,
     * either parsed values or the fallback.
     */
    private static int majorVersion = -1;
    private static int minorVersion = -1;
    private static int patchVersion = -1;

    /**
     * Tri-state caches: null means the feature has not been probed yet.
     */
    private static Boolean supportsSmithItemEvent = null;
    private static Boolean supportsCraftingRecipe = null;
    private static Boolean supportsEntityPoseChangeEvent = null;

    private static Method craftingRecipeMethod = null;
    /**
     * Set before the lookup, so a failed getMethod is never retried and craftingRecipeMethod stays
     * null.
     */
    private static boolean craftingRecipeMethodChecked = false;

    static {
        parseVersion();
    }

    /**
     * Tries getBukkitVersion first, then the fuller getVersion, and only then the 1.14.0 default.
     */
    private static void parseVersion() {
        try {
            String versionString = Bukkit.getBukkitVersion();
            if (!tryParse(versionString)) {
                String fullVersion = Bukkit.getVersion();
                if (!tryParse(fullVersion)) {
                    // Set default version if parsing fails
                    majorVersion = 1;
                    minorVersion = 14;
                    patchVersion = 0;
                }
            }
        } catch (Exception e) {
            // Any exception from the Bukkit calls leads to the same default.
            majorVersion = 1;
            minorVersion = 14;
            patchVersion = 0;
        }
    }

    private static boolean tryParse(String versionStr) {
        if (versionStr == null || versionStr.trim().isEmpty()) {
            return false;
        }

        // find() takes the first two- or three-part dotted number anywhere in the string, so
        // surrounding text is allowed; "1.21" yields 1, 21 and patch 0.
        Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?");
        Matcher matcher = pattern.matcher(versionStr);

        if (matcher.find()) {
            try {
                majorVersion = Integer.parseInt(matcher.group(1));
                minorVersion = Integer.parseInt(matcher.group(2));
                if (matcher.group(3) != null) {
                    patchVersion = Integer.parseInt(matcher.group(3));
                } else {
                    patchVersion = 0;
                }
                return true;
            } catch (NumberFormatException ignored) {
            }
        }

        return false;
    }

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static int getMinorVersion() {
        return minorVersion;
    }

    public static int getPatchVersion() {
        return patchVersion;
    }

    /**
     * Compares major, then minor, then patch. Example: on 1.21.0, isAtLeast(1, 21, 3) finds equal
     * majors and minors, then 0 >= 3 is false.
     */
    public static boolean isAtLeast(int major, int minor, int patch) {
        if (majorVersion > major) return true;
        if (majorVersion < major) return false;

        if (minorVersion > minor) return true;
        if (minorVersion < minor) return false;

        return patchVersion >= patch;
    }

    public static boolean isAtLeast(int major, int minor) {
        return isAtLeast(major, minor, 0);
    }

    public static String getVersionString() {
        return majorVersion + "." + minorVersion + "." + patchVersion;
    }

    /**
     * Version-safe way to get a Material by name, returning null if it is unknown
     */
    public static Material getMaterial(String name) {
        try {
            // valueOf needs the exact enum constant name; an unknown name yields null instead of
            // an exception.
            return Material.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Check if a material exists in this version
     */
    public static boolean hasMaterial(String name) {
        return getMaterial(name) != null;
    }

    /**
     * Check if SmithItemEvent is available (1.20+)
     */
    public static boolean supportsSmithItemEvent() {
        if (supportsSmithItemEvent == null) {
            // The version gate skips the class probe on older servers; either result is cached.
            if (!isAtLeast(1, 20)) {
                supportsSmithItemEvent = false;
            } else {
                try {
                    Class.forName("org.bukkit.event.inventory.SmithItemEvent");
                    supportsSmithItemEvent = true;
                } catch (Exception e) {
                    supportsSmithItemEvent = false;
                }
            }
        }
        return supportsSmithItemEvent;
    }

    /**
     * Check if Bukkit.getCraftingRecipe is available (1.15+)
     */
    public static boolean supportsCraftingRecipe() {
        if (supportsCraftingRecipe == null) {
            if (!isAtLeast(1, 15)) {
                supportsCraftingRecipe = false;
            } else {
                try {
                    // Only checks that a method with the (ItemStack[], World) signature exists.
                    Bukkit.class.getMethod("getCraftingRecipe", ItemStack[].class, org.bukkit.World.class);
                    supportsCraftingRecipe = true;
                } catch (Exception e) {
                    supportsCraftingRecipe = false;
                }
            }
        }
        return supportsCraftingRecipe;
    }

    /**
     * Check if EntityPoseChangeEvent is available.
     */
    public static boolean supportsEntityPoseChangeEvent() {
        if (supportsEntityPoseChangeEvent == null) {
            // Unlike the other checks there is no version gate; only the class probe decides.
            try {
                Class.forName("org.bukkit.event.entity.EntityPoseChangeEvent");
                supportsEntityPoseChangeEvent = true;
            } catch (Exception e) {
                supportsEntityPoseChangeEvent = false;
            }
        }
        return supportsEntityPoseChangeEvent;
    }

    /**
     * Safe wrapper for Bukkit.getCraftingRecipe that uses reflection so it also runs
     * on versions that don't have this method.
     * Returns null if not available or if an error occurs.
     */
    public static Recipe getCraftingRecipeSafe(ItemStack[] matrix, org.bukkit.World world) {
        if (!supportsCraftingRecipe()) {
            return null;
        }

        try {
            // The Method is resolved once and reused on later calls.
            if (!craftingRecipeMethodChecked) {
                craftingRecipeMethodChecked = true;
                craftingRecipeMethod = Bukkit.class.getMethod("getCraftingRecipe", ItemStack[].class, org.bukkit.World.class);
            }

            if (craftingRecipeMethod == null) {
                return null;
            }

            // The target is null because the method is static. Any reflection failure, or an
            // exception thrown by the call itself, ends in the catch and returns null.
            return (Recipe) craftingRecipeMethod.invoke(null, matrix, world);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the item model on an ItemMeta if supported (1.21.3+).
     * Custom model data is applied whenever it is given.
     */
    public static void setItemModelSafe(org.bukkit.inventory.meta.ItemMeta meta, String itemModel, Integer customModelData) {
        if (meta == null) return;

        // Try to use setItemModel if available (1.21.3+)
        if (isAtLeast(1, 21, 3) && itemModel != null && !itemModel.trim().isEmpty()) {
            try {
                NamespacedKey key = parseNamespacedKey(itemModel);
                if (key != null) {
                    // Use reflection to avoid compile-time dependency on 1.21.3+
                    Class<?> itemMetaClass = Class.forName("org.bukkit.inventory.meta.ItemMeta");
                    // Looked up by reflection so the code loads against APIs that lack
                    // setItemModel.
                    Method method = itemMetaClass.getMethod("setItemModel", NamespacedKey.class);
                    method.invoke(meta, key);
                }
            } catch (Exception ignored) {
            }
        }

        if (customModelData != null) {
            meta.setCustomModelData(customModelData);
        }
    }

    private static NamespacedKey parseNamespacedKey(String key) {
        if (key == null || key.trim().isEmpty()) return null;
        // Limit 2 splits only at the first colon: "ns:path:x" gives namespace "ns" and key
        // "path:x". Text with no colon goes into the minecraft namespace. An invalid key throws,
        // which the caller's catch absorbs.
        String[] parts = key.split(":", 2);
        if (parts.length == 2) {
            return new NamespacedKey(parts[0], parts[1]);
        }
        // Default to minecraft namespace
        return NamespacedKey.minecraft(key);
    }
}
