/*
 * Holds one backpack's saved state: an id, a type, a color, a jukebox disc, and two Base64 strings
 * of serialized item arrays for contents and upgrades, with decoded ItemStack arrays created
 * lazily from them. Readers decode a string on first access and keep the array. Writers such as
 * addItem, resize and setUpgradesFromItems re-encode at once, while in-place edits to the array
 * from getItems are only flagged through markDirty. Serialization caps stacks above 64 and keeps
 * the real count under a shared persistent-data key. Decoding goes through a lenient input stream
 * that repairs or degrades item maps it cannot restore, and nulls slots that still fail.
 */
package org.bg52.probablybackpacks.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class BackpackData {
    /**
     * Final identity of the backpack; no setter exists.
     */
    private final UUID uuid;
    /**
     * An empty string decodes to a zero-length array, which is what a new backpack starts with.
     */
    private String itemsBase64;
    private String upgradesBase64;
    private String type;
    private String color;
    private String jukeboxDisc;
    /**
     * Null means not decoded yet. Once set, this is the live array getItems returns, so edits
     * through it change this object's contents, while itemsBase64 only follows when something
     * re-encodes.
     */
    private ItemStack[] cachedItems;
    private ItemStack[] cachedUpgrades;
    /**
     * Tri-state caches shared by the four has*Upgrade methods: null means not computed yet.
     * invalidateUpgradeCache resets all four whenever upgrade data is replaced.
     */
    private Boolean hasMagnet = null;
    private Boolean hasFeeding = null;
    private Boolean hasPickup = null;
    private Boolean hasCrafting = null;
    /**
     * True after markDirty, meaning cachedItems holds changes not yet in itemsBase64; every path
     * that re-encodes or replaces the string clears it.
     */
    private boolean itemsDirty = false;
    /**
     * Whole-record change flag, set by setters and the constructor; only setDirty(false) clears
     * it.
     */
    private boolean dirty = false;

    /**
     * Static, so one key serves every instance; while it is null, oversize stacks are written
     * capped at 64 with no real count, and no count is restored on load.
     */
    private static org.bukkit.NamespacedKey amountKey;

    /**
     * Defaults to type leather_backpack with no color.
     */
    public BackpackData(UUID uuid) {
        this(uuid, "leather_backpack", null);
    }

    public BackpackData(UUID uuid, String type) {
        this(uuid, type, null);
    }

    public BackpackData(UUID uuid, String type, String color) {
        this.uuid = uuid;
        this.itemsBase64 = "";
        this.upgradesBase64 = "";
        this.type = type;
        this.color = color;
        this.jukeboxDisc = null;
        // A constructed backpack is dirty at once, before any content is added.
        this.dirty = true; // New backpacks should be saved
    }

    /**
     * markDirty does not affect this flag; in-place item edits show only through isItemsDirty.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
        this.dirty = true;
    }

    public String getJukeboxDisc() {
        return jukeboxDisc;
    }

    public void setJukeboxDisc(String jukeboxDisc) {
        this.jukeboxDisc = jukeboxDisc;
        this.dirty = true;
    }

    public String getItemsBase64() {
        return itemsBase64;
    }

    /**
     * Replaces the contents wholesale; clearing cachedItems makes the next getItems decode the new
     * string instead of returning the old array.
     */
    public void setItemsBase64(String itemsBase64) {
        this.itemsBase64 = itemsBase64;
        this.cachedItems = null;
        this.itemsDirty = false; // Serialized data replaced, so the cache is no longer pending
        this.dirty = true;
    }

    public String getUpgradesBase64() {
        return upgradesBase64;
    }

    /**
     * Also drops the four upgrade flags so each has*Upgrade call rechecks against the new data.
     */
    public void setUpgradesBase64(String upgradesBase64) {
        this.upgradesBase64 = upgradesBase64;
        this.cachedUpgrades = null;
        this.invalidateUpgradeCache();
        this.dirty = true;
    }

    /**
     * The decoded items themselves. Code that changes them in place calls markDirty().
     */
    public ItemStack[] getItems() {
        // Decodes only on the first call. fromBase64 throws IllegalStateException on unreadable
        // data; cachedItems then stays null and the next call tries again.
        if (cachedItems == null) {
            cachedItems = fromBase64(itemsBase64);
        }
        return cachedItems;
    }

    public ItemStack[] getUpgradesAsItems() {
        // The returned array is the one checkUpgrade scans, so changes to it affect upgrade checks
        // made before the flags are reset.
        if (cachedUpgrades == null) {
            cachedUpgrades = fromBase64(upgradesBase64);
        }
        return cachedUpgrades;
    }

    /**
     * Keeps the caller's array itself as the cache, so later changes the caller makes to it appear
     * in getUpgradesAsItems but not in upgradesBase64.
     */
    public void setUpgradesFromItems(ItemStack[] items) {
        this.upgradesBase64 = toBase64(items);
        this.cachedUpgrades = items;
        this.invalidateUpgradeCache();
        this.dirty = true;
    }

    private void invalidateUpgradeCache() {
        this.hasMagnet = null;
        this.hasFeeding = null;
        this.hasPickup = null;
        this.hasCrafting = null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        this.dirty = true;
    }

    public boolean hasMagnetUpgrade(org.bg52.curiospaper.api.CuriosPaperAPI api) {
        // Computed once, then reused until setUpgradesBase64 or setUpgradesFromItems resets it.
        if (hasMagnet == null) {
            hasMagnet = checkUpgrade(api, "magnet_upgrade");
        }
        return hasMagnet;
    }

    public boolean hasFeedingUpgrade(org.bg52.curiospaper.api.CuriosPaperAPI api) {
        if (hasFeeding == null) {
            hasFeeding = checkUpgrade(api, "feeding_upgrade");
        }
        return hasFeeding;
    }

    public boolean hasCraftingUpgrade(org.bg52.curiospaper.api.CuriosPaperAPI api) {
        if (hasCrafting == null) {
            hasCrafting = checkUpgrade(api, "crafting_station");
        }
        return hasCrafting;
    }



    public boolean hasPickupUpgrade(org.bg52.curiospaper.api.CuriosPaperAPI api) {
        if (hasPickup == null) {
            // A magnet upgrade also counts as pickup: upgrades holding only a magnet_upgrade item
            // give true here and from hasMagnetUpgrade.
            hasPickup = checkUpgrade(api, "pickup_upgrade") || checkUpgrade(api, "magnet_upgrade");
        }
        return hasPickup;
    }

    /**
     * Scans every upgrade slot and matches the string stored under the api's item-id key exactly.
     * Null slots and items without meta are skipped. The result is not cached here, only by the
     * has* callers.
     */
    public boolean checkUpgrade(org.bg52.curiospaper.api.CuriosPaperAPI api, String upgradeId) {
        ItemStack[] upgrades = getUpgradesAsItems();
        if (upgrades == null) return false;
        for (ItemStack item : upgrades) {
            if (item != null && item.hasItemMeta()) {
                String id = item.getItemMeta().getPersistentDataContainer().get(api.getItemIdKey(),
                        org.bukkit.persistence.PersistentDataType.STRING);
                if (upgradeId.equals(id)) return true;
            }
        }
        return false;
    }

    /**
     * Add an item to the backpack, using the item type's own max stack size.
     */
    public java.util.Map<Integer, ItemStack> addItem(ItemStack item) {
        // item must not be null, since its type is read here before the two-argument overload's
        // null check.
        return addItem(item, item.getType().getMaxStackSize());
    }

    /**
     * Resize the backpack inventory, preserving existing items.
     * Only grows — never shrinks (items in higher slots would be lost).
     */
    public void resize(int newSize) {
        // Decodes first if needed. Example: a 27-slot backpack resized to 54 copies slots 0–26,
        // leaves 27–53 null and re-encodes. An equal or smaller size returns without marking
        // anything dirty.
        if (cachedItems == null) cachedItems = fromBase64(itemsBase64);
        if (cachedItems.length >= newSize) return; // already big enough

        ItemStack[] newItems = new ItemStack[newSize];
        System.arraycopy(cachedItems, 0, newItems, 0, cachedItems.length);
        cachedItems = newItems;
        // Encoding right away makes the string match the new array, which is why itemsDirty can be
        // cleared.
        itemsBase64 = toBase64(newItems);
        itemsDirty = false;
        dirty = true;
    }

    /**
     * Add item with an effective max stack size (for upgrade support).
     * Items are kept at their real stack size in memory and serialized
     * capped at 64, with the real amount stored separately.
     */
    public java.util.Map<Integer, ItemStack> addItem(ItemStack item, int maxStackSize) {
        // A null item returns an empty leftovers map and leaves every flag untouched.
        if (item == null) return new java.util.HashMap<>();
        if (cachedItems == null) cachedItems = fromBase64(itemsBase64);
        ItemStack[] items = cachedItems;
        // Works on a clone, so the caller's stack is never changed; remaining counts down as items
        // are placed.
        ItemStack remaining = item.clone();

        // First pass: Try to stack with existing
        for (int i = 0; i < items.length; i++) {
            // Similar stacks are topped up to maxStackSize; a stack already at or above the limit
            // gives space ≤ 0 and is skipped. Example: max 128, a slot holding 100, adding 50:
            // space 28, the slot becomes 128, remaining is 22.
            if (items[i] != null && items[i].isSimilar(remaining)) {
                int current = items[i].getAmount();
                int space = maxStackSize - current;

                if (space > 0) {
                    int toAdd = Math.min(space, remaining.getAmount());
                    items[i].setAmount(current + toAdd);
                    remaining.setAmount(remaining.getAmount() - toAdd);

                    if (remaining.getAmount() <= 0) break;
                }
            }
        }

        // Second pass: Put in empty slots
        if (remaining.getAmount() > 0) {
            // Empty or AIR slots take chunks of at most maxStackSize, and the loop stops after a
            // chunk that fits whole. Example: remaining 300, max 128: three slots get 128, 128 and
            // 44.
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null || items[i].getType() == org.bukkit.Material.AIR) {
                    if (remaining.getAmount() <= maxStackSize) {
                        items[i] = remaining.clone();
                        remaining.setAmount(0);
                        break;
                    } else {
                        ItemStack copy = remaining.clone();
                        copy.setAmount(maxStackSize);
                        items[i] = copy;
                        remaining.setAmount(remaining.getAmount() - maxStackSize);
                    }
                }
            }
        }

        // Update state
        itemsBase64 = toBase64(items);
        itemsDirty = false;
        dirty = true;

        // Key 0 refers to the single input item and holds whatever did not fit; the map is empty
        // when everything was placed.
        java.util.Map<Integer, ItemStack> leftovers = new java.util.HashMap<>();
        if (remaining.getAmount() > 0) {
            leftovers.put(0, remaining);
        }
        return leftovers;
    }

    public void markDirty() {
        // Only itemsDirty is set; dirty and itemsBase64 stay as they were until something
        // re-encodes the array.
        this.itemsDirty = true;
    }

    public boolean isItemsDirty() {
        return itemsDirty;
    }

    public static void setAmountKey(org.bukkit.NamespacedKey key) {
        // Must be set before encoding or decoding for counts above 64 to survive a round trip.
        amountKey = key;
    }

    /**
     * Layout: the slot count as an int, then each slot as one object, nulls included, so slot
     * positions survive. fromBase64 reads this same order.
     */
    public static String toBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeInt(items.length);

            for (ItemStack item : items) {
                // Example: a stack of 200 is written as a clone of 64, with 200 stored under
                // amountKey; stacks of 64 or less are written as they are.
                if (item != null && item.getType() != org.bukkit.Material.AIR && item.getAmount() > 64) {
                    // Serialize at capped 64, store real amount in PDC
                    ItemStack clone = item.clone();
                    clone.setAmount(64);
                    if (amountKey != null) {
                        org.bukkit.inventory.meta.ItemMeta meta = clone.getItemMeta();
                        meta.getPersistentDataContainer().set(amountKey,
                                org.bukkit.persistence.PersistentDataType.INTEGER, item.getAmount());
                        clone.setItemMeta(meta);
                    }
                    dataOutput.writeObject(clone);
                } else {
                    dataOutput.writeObject(item);
                }
            }

            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static ItemStack[] fromBase64(String data) {
        // Null or empty input gives a zero-length array, never null.
        if (data == null || data.isEmpty()) return new ItemStack[0];
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(data));
            SafeBukkitObjectInputStream dataInput = new SafeBukkitObjectInputStream(inputStream);
            // The header count sets the array length, so slots that fail to read still keep their
            // positions.
            int size = dataInput.readInt();
            ItemStack[] items = new ItemStack[size];

            for (int i = 0; i < size; i++) {
                try {
                    // Failures are caught per slot, so one bad item becomes null while the rest
                    // still load.
                    ItemStack item = (ItemStack) dataInput.readObject();
                    // Restore real amount from PDC (stored as capped 64 in serialized data)
                    if (item != null && amountKey != null && item.hasItemMeta()) {
                        org.bukkit.persistence.PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
                        if (pdc.has(amountKey, org.bukkit.persistence.PersistentDataType.INTEGER)) {
                            int realAmount = pdc.get(amountKey, org.bukkit.persistence.PersistentDataType.INTEGER);
                            item.setAmount(realAmount);
                            // Clean up the transient key from loaded item
                            org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
                            meta.getPersistentDataContainer().remove(amountKey);
                            // Also strip any amount lore lines
                            if (meta.hasLore()) {
                                java.util.List<String> lore = meta.getLore();
                                if (lore.removeIf(l -> l.startsWith("§eAmount:"))) {
                                    if (lore.isEmpty()) meta.setLore(null);
                                    else meta.setLore(lore);
                                }
                            }
                            item.setItemMeta(meta);
                        }
                    }
                    items[i] = item;
                } catch (Exception e) {
                    // Item failed to deserialize.
                    // Set slot to null and continue loading the rest.
                    Bukkit.getLogger().warning("[ProbablyBackpacks] Failed to deserialize item at index "
                            + i + ": " + e.getMessage());
                    items[i] = null;
                }
            }

            dataInput.close();
            return items;
        } catch (Exception e) {
            // Loaded empty, unreadable data would be saved over by the next write.
            throw new IllegalStateException("Could not decode backpack data", e);
        }
    }

    /**
     * Routes each object read through resolveObject, trying progressively looser restorations so a
     * single bad item map is less likely to fail the whole read.
     */
    private static class SafeBukkitObjectInputStream extends BukkitObjectInputStream {
        public SafeBukkitObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        /**
         * Tries ConfigurationSerialization first, then a sanitized ItemStack restoration
         * for item maps. Falls back to super.resolveObject(), returning null if that fails.
         */
        @Override
        protected Object resolveObject(Object obj) throws IOException {
            Object targetObj = obj;

            // Unwrap Wrapper objects to their inner map if found
            if (targetObj != null && targetObj.getClass().getName().endsWith("Wrapper")) {
                try {
                    java.lang.reflect.Field mapField = targetObj.getClass().getDeclaredField("map");
                    mapField.setAccessible(true);
                    targetObj = mapField.get(targetObj);
                } catch (Throwable e) {
                    // Ignore
                }
            }

            if (targetObj instanceof java.util.Map) {
                @SuppressWarnings("unchecked")
                java.util.Map<String, Object> mapCopy = (java.util.Map<String, Object>) targetObj;
                
                // 1. First attempt: Try standard ConfigurationSerialization
                try {
                    // The plain deserializer is tried first, so the sanitizing path runs only when
                    // it fails or returns null.
                    Object result = org.bukkit.configuration.serialization.ConfigurationSerialization.deserializeObject(mapCopy);
                    if (result != null) return result;
                } catch (Throwable ignored) {}

                // 2. Second attempt: Try sanitized item restoration (sanitization + Material fallback)
                String className = (String) mapCopy.get("==");
                if ("org.bukkit.inventory.ItemStack".equals(className) || org.bukkit.inventory.ItemStack.class.getName().equals(className)) {
                    ItemStack recovered = sanitizeAndDeserializeItemStack(mapCopy);
                    if (recovered != null) return recovered;
                }
            }

            try {
                // Falls back to the parent with the original, unwrapped object; any throwable
                // there yields null, so that slot reads as null instead of aborting the stream.
                return super.resolveObject(obj);
            } catch (Throwable t) {
                return null;
            }
        }

        private ItemStack sanitizeAndDeserializeItemStack(java.util.Map<String, Object> rawMap) {
            // Works on a copy, so rawMap stays unchanged for the type and amount fallback at the
            // end.
            java.util.Map<String, Object> sanitizedMap = new java.util.LinkedHashMap<>(rawMap);

            // 1. Sanitize 'components' map (removing invalid enchantments)
            Object componentsObj = sanitizedMap.get("components");
            if (componentsObj instanceof java.util.Map) {
                java.util.Map<?, ?> components = (java.util.Map<?, ?>) componentsObj;
                java.util.Map<String, Object> cleanComponents = new java.util.LinkedHashMap<>();
                for (java.util.Map.Entry<?, ?> entry : components.entrySet()) {
                    // Only the two enchantment components are filtered, and only when they are
                    // maps: each entry is kept if its key resolves to a registered enchantment,
                    // otherwise it is logged and dropped. All other entries are copied as they
                    // are.
                    String compKey = String.valueOf(entry.getKey());
                    Object compVal = entry.getValue();
                    if ("minecraft:enchantments".equals(compKey) || "minecraft:stored_enchantments".equals(compKey)) {
                        if (compVal instanceof java.util.Map) {
                            java.util.Map<?, ?> enchants = (java.util.Map<?, ?>) compVal;
                            java.util.Map<String, Object> cleanEnchants = new java.util.LinkedHashMap<>();
                            for (java.util.Map.Entry<?, ?> enchEntry : enchants.entrySet()) {
                                String enchKey = String.valueOf(enchEntry.getKey());
                                if (isEnchantmentValid(enchKey)) {
                                    cleanEnchants.put(enchKey, enchEntry.getValue());
                                } else {
                                    Bukkit.getLogger().warning("[ProbablyBackpacks] Stripped unregistered enchantment '" + enchKey + "' during item deserialization.");
                                }
                            }
                            cleanComponents.put(compKey, cleanEnchants);
                        } else {
                            cleanComponents.put(compKey, compVal);
                        }
                    } else {
                        cleanComponents.put(compKey, compVal);
                    }
                }
                sanitizedMap.put("components", cleanComponents);
            }

            // 2. Sanitize legacy 'meta' map (removing invalid legacy enchantments)
            Object metaObj = sanitizedMap.get("meta");
            if (metaObj instanceof java.util.Map) {
                java.util.Map<?, ?> meta = (java.util.Map<?, ?>) metaObj;
                java.util.Map<String, Object> cleanMeta = new java.util.LinkedHashMap<>();
                for (java.util.Map.Entry<?, ?> entry : meta.entrySet()) {
                    String metaKey = String.valueOf(entry.getKey());
                    Object metaVal = entry.getValue();
                    // Same filtering for the older meta layout, where enchantments sit under
                    // enchants and stored-enchants.
                    if ("enchants".equals(metaKey) || "stored-enchants".equals(metaKey)) {
                        if (metaVal instanceof java.util.Map) {
                            java.util.Map<?, ?> enchants = (java.util.Map<?, ?>) metaVal;
                            java.util.Map<String, Object> cleanEnchants = new java.util.LinkedHashMap<>();
                            for (java.util.Map.Entry<?, ?> enchEntry : enchants.entrySet()) {
                                String enchKey = String.valueOf(enchEntry.getKey());
                                if (isEnchantmentValid(enchKey)) {
                                    cleanEnchants.put(enchKey, enchEntry.getValue());
                                } else {
                                    Bukkit.getLogger().warning("[ProbablyBackpacks] Stripped unregistered legacy enchantment '" + enchKey + "' during item deserialization.");
                                }
                            }
                            cleanMeta.put(metaKey, cleanEnchants);
                        } else {
                            cleanMeta.put(metaKey, metaVal);
                        }
                    } else {
                        cleanMeta.put(metaKey, metaVal);
                    }
                }
                sanitizedMap.put("meta", cleanMeta);
            }

            // 3. Try standard ItemStack.deserialize(sanitizedMap)
            try {
                // Steps run in order and each returns as soon as it yields an item, so later steps
                // lose progressively more data.
                ItemStack item = ItemStack.deserialize(sanitizedMap);
                if (item != null) return item;
            } catch (Throwable ignored) {}

            // 4. Try standard ItemStack.deserialize(map) with components removed entirely
            if (sanitizedMap.containsKey("components")) {
                java.util.Map<String, Object> noComponentsMap = new java.util.LinkedHashMap<>(sanitizedMap);
                noComponentsMap.remove("components");
                try {
                    ItemStack item = ItemStack.deserialize(noComponentsMap);
                    if (item != null) return item;
                } catch (Throwable ignored) {}
            }

            // 5. Ultimate fallback: extract material type and amount manually
            Object typeObj = rawMap.get("type");
            if (typeObj != null) {
                String typeStr = String.valueOf(typeObj);
                org.bukkit.Material mat = org.bukkit.Material.matchMaterial(typeStr);
                if (mat != null && mat != org.bukkit.Material.AIR) {
                    int amount = 1;
                    Object amtObj = rawMap.get("amount");
                    if (amtObj instanceof Number) {
                        amount = ((Number) amtObj).intValue();
                    }
                    return new ItemStack(mat, Math.max(1, amount));
                }
            }

            return null;
        }

        private boolean isEnchantmentValid(String keyStr) {
            // Null or empty keys count as invalid, so such entries are stripped.
            if (keyStr == null || keyStr.isEmpty()) return false;
            
            String namespace = "minecraft";
            // Lowercased and split at the first colon; with no colon the namespace stays
            // minecraft. Example: Sharpness becomes minecraft:sharpness.
            String key = keyStr.toLowerCase(java.util.Locale.ROOT);
            int colonIndex = key.indexOf(':');
            if (colonIndex != -1) {
                namespace = key.substring(0, colonIndex);
                key = key.substring(colonIndex + 1);
            }
            
            org.bukkit.NamespacedKey namespacedKey = null;
            try {
                namespacedKey = new org.bukkit.NamespacedKey(namespace, key);
            } catch (Throwable ignored) {}

            // If the namespace or key holds characters NamespacedKey rejects, the key is retried
            // alone under the minecraft namespace.
            if (namespacedKey == null) {
                try {
                    namespacedKey = org.bukkit.NamespacedKey.minecraft(key);
                } catch (Throwable ignored) {}
            }
            if (namespacedKey == null) return false;

            try {
                // Two lookups: Enchantment.getByKey first, then Registry.ENCHANTMENT reached by
                // reflection, so a throw from one path still leaves the other.
                if (org.bukkit.enchantments.Enchantment.getByKey(namespacedKey) != null) {
                    return true;
                }
            } catch (Throwable ignored) {}

            try {
                java.lang.reflect.Field field = org.bukkit.Registry.class.getField("ENCHANTMENT");
                Object registry = field.get(null);
                if (registry != null) {
                    java.lang.reflect.Method getMethod = registry.getClass().getMethod("get", org.bukkit.NamespacedKey.class);
                    return getMethod.invoke(registry, namespacedKey) != null;
                }
            } catch (Throwable ignored) {}

            // A key neither lookup resolves is treated as unregistered, so its enchantment is
            // dropped.
            return false;
        }
    }
}
