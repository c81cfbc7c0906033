// Stand-in for Bukkit's BarColor.
package org.bukkit.boss;

public enum BarColor {
    RED
}
