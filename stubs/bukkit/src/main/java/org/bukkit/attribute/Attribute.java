// Stand-in for Bukkit's Attribute: the kinds the plugins name.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
