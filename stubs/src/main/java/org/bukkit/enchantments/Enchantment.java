package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's Enchantment. The stand-in server registers no enchantments. */
public abstract class Enchantment {

    public static Enchantment getByKey(NamespacedKey key) { return null; }
}
