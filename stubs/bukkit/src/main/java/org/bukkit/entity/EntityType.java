// Stand-in for Bukkit's EntityType: the kinds the plugins name, and those a chunk needs to hold
// the kinds they keep.
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    PIG,
    MINECART,
    PAINTING,
    ITEM_FRAME,
    ARMOR_STAND,
    ZOMBIE,
    VILLAGER,
    BOAT,
    IRON_GOLEM,
    SNOWMAN,
    ARROW
}
