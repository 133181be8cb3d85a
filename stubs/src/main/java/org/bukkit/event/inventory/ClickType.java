package org.bukkit.event.inventory;

/** Stand-in for Bukkit's ClickType. */
public enum ClickType {
    LEFT, RIGHT;

    public boolean isRightClick() { return this == RIGHT; }
}
