package org.bukkit.persistence;

/** Stand-in for Bukkit's PersistentDataType. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;

    /**
     * Only the complex type is kept, where Bukkit's type also converts to and from the primitive
     * type.
     */
    Class<C> getComplexType();
}
