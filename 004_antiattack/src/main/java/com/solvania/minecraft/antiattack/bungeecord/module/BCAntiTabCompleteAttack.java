/*
 * Counts each player's tab completions in the window kept by BCWindowCounter, cancelling those
 * past Limit and disconnecting the player past KickLimit. The two checks are independent: with
 * Limit 5 and KickLimit 10, the 6th to 10th are cancelled and the 11th is cancelled and
 * disconnects.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;
import com.solvania.minecraft.antiattack.bungeecord.BCUtils;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Cancels a player's tab completions past AntiTabCompleteAttack.Limit within a window, and
 * disconnects the player past KickLimit.
 */
public class BCAntiTabCompleteAttack extends BCWindowCounter {
    private final int kickLimit = BCConfigManager.config.getInt("AntiTabCompleteAttack.KickLimit");
    private final String kickMessage = BCConfigManager.config.getString("AntiAttack.PluginPrefix") + BCConfigManager.config.getString("AntiTabCompleteAttack.KickMessage");

    public BCAntiTabCompleteAttack() {
        super("AntiTabCompleteAttack");
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent event) {
        ProxiedPlayer player = BCUtils.getPlayer(event.getSender());
        // Senders that are not a logged-in player, such as a pending login, are not counted.
        if (player == null) {
            return;
        }
        int count = count(player.getName());
        if (count > kickLimit) {
            refuse(player, new TextComponent(kickMessage));
        }
        if (count > limit) {
            event.setCancelled(true);
        }
    }
}
