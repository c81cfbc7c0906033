// Stand-in for Bukkit's ChatColor: only the colour-code stripping the plugins call.
package org.bukkit;

public enum ChatColor {
    ;

    /** Drops every § code (colours and formats) from the text. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
