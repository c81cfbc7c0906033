/*
 * Provides PlaceholderAPI values for a player's accumulated score and for a leaderboard. The
 * constructor starts a repeating async task that refreshes a cached leaderboard from the database
 * right away and then every 12000 ticks. The top-n values can therefore lag behind new orders,
 * while score is computed on each request.
 */
package com.solvania.minecraft.neteaseorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class NeteaseOrderPlaceholder extends PlaceholderExpansion {

    /**
     * Starts empty, so every top-n lookup returns the none text until the first refresh finishes.
     */
    private List<Map.Entry<String, Integer>> accumulateTop = new ArrayList<>();

    public NeteaseOrderPlaceholder() {
        Bukkit.getScheduler().runTaskTimerAsynchronously(NeteaseOrder.mainPlugin, new Runnable() {
            @Override
            public void run() {
                accumulateTop = NeteaseOrder.mainPlugin.sqlManager.selectAccumulateTop();
            }
        }, 0, 12000);
    }

    @Override
    public String getIdentifier() {
        return NeteaseOrder.mainPlugin.getName();
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    /**
     * "score" returns the player's accumulated score. "top-<n>-name" and "top-<n>-score" read the
     * cached leaderboard with a zero-based n, so top-0-name is the highest scorer. Anything else,
     * an n that is no number included, returns null.
     */
    public String onRequest(OfflinePlayer player, String params) {
        if (params.equalsIgnoreCase("score")) return NeteaseOrder.mainPlugin.sqlManager.resultScore(player.getName()) + "";
        String[] args = params.split("-");
        // Allowing at most nine digits keeps Integer.parseInt within int range; "top-3-name" gives
        // index 3, the fourth player.
        if (args.length == 3 && args[0].equalsIgnoreCase("top") && args[1].matches("\\d{1,9}")) {
            int index = Integer.parseInt(args[1]);
            if (accumulateTop.size() <= index) {
                return "§f暂无";
            }
            Map.Entry<String, Integer> entry = accumulateTop.get(index);
            if (args[2].equalsIgnoreCase("name")) return entry.getKey();
            // A third part other than name or score falls through to null.
            if (args[2].equalsIgnoreCase("score")) return entry.getValue().toString();
        }
        return null;
    }

    /**
     * Player-based entry point that shares the OfflinePlayer logic.
     */
    public String onPlaceholderRequest(Player player, String params) {
        return onRequest(player, params);
    }
}
