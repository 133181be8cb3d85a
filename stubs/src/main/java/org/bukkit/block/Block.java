package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Block: its material decides which tools are preferred for it. */
public class Block {
    private final Material type;

    public Block(Material type) { this.type = type; }

    public Material getType() { return type; }

    public boolean isPreferredTool(ItemStack tool) {
        String kind = switch (type) {
            case DIRT -> "_SHOVEL";
            case STONE, COBBLESTONE, IRON_BLOCK -> "_PICKAXE";
            default -> null;
        };
        return kind != null && tool != null && tool.getType().name().endsWith(kind);
    }
}
