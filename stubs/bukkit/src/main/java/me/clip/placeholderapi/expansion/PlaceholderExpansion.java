// Stand-in for PlaceholderAPI's PlaceholderExpansion: a plugin's placeholders %<identifier>_<params>%.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Registers this expansion in place of any other with its identifier. */
    public boolean register() {
        PlaceholderAPI.expansions.put(getIdentifier().toLowerCase(), this);
        return true;
    }

    /** The value of one placeholder for the player, or null when it is not one of these. */
    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player instanceof Player ? (Player) player : null, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
