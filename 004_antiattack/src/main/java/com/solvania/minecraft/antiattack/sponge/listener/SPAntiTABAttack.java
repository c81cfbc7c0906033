/*
 * Counts tab completions per player name within the shared window and reacts at two thresholds
 * read from AntiTabCompleteAttack.
 */
package com.solvania.minecraft.antiattack.sponge.listener;

import com.solvania.minecraft.antiattack.sponge.SPBoardcastManager;
import com.solvania.minecraft.antiattack.sponge.SPConfigManager;

import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.command.TabCompleteEvent;
import org.spongepowered.api.text.Text;

/**
 * Cancels a player's tab completions past AntiTabCompleteAttack.Limit within a window, and kicks
 * the player past KickLimit.
 */
public class SPAntiTABAttack extends SPWindowCounter {
    private final long kickLimit = SPConfigManager.getLong("AntiTabCompleteAttack.KickLimit");
    private final String kickMessage = (String) SPConfigManager.get("AntiAttack.PluginPrefix") + SPConfigManager.get("AntiTabCompleteAttack.KickMessage");

    private SPAntiTABAttack() {
        super("AntiTabCompleteAttack");
    }

    public static void init() {
        new SPAntiTABAttack();
    }

    @Listener
    public void onTabComplete(TabCompleteEvent event) {
        // Only completions caused by a player are counted; others pass untouched.
        event.getCause().first(Player.class).ifPresent(player -> {
            // Keyed by name, so the count follows the player, not the address.
            int count = count(player.getName());
            // Checked before the cancel: with Limit 5 and KickLimit 15, completions 1 to 5 pass, 6
            // to 15 are cancelled, and the 16th both kicks the player and is cancelled.
            if (count > kickLimit) {
                SPBoardcastManager.count(player.getConnection().getAddress().getAddress().getHostAddress());
                player.kick(Text.of(kickMessage));
            }
            if (count > limit) {
                event.setCancelled(true);
            }
        });
    }
}
