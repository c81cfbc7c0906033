// Stand-in for Bukkit's Material: the kinds of item the plugins name.
package org.bukkit;

public enum Material {
    AIR,
    SKULL_ITEM,
    NAME_TAG
}
