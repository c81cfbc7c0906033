/*
 * Cancels a pre-login whose name belongs to a player the proxy has online and counts the address
 * for the boardcast, so the online player stays connected.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCBoardcastManager;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;

import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * 反重名攻击: a login under the name of a player who is online is refused.
 */
public class BCAntiKickAttack implements Listener {
    /**
     * Static, so every construction overwrites it for all instances; it is read even when the
     * module is disabled.
     */
    private static String AntiKickAttackDenyMessage;

    public BCAntiKickAttack() {
        AntiKickAttackDenyMessage = BCConfigManager.config.getString("AntiAttack.PluginPrefix")
                + BCConfigManager.config.getString("AntiKickAttack.DenyMessage");
        if (BCConfigManager.config.getBoolean("AntiKickAttack.enable"))
            AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerListener(AntiAttackBC.mainPlugin, this);
    }

    @EventHandler
    public void onPreLogin(PreLoginEvent event) {
        // A login another listener already cancelled is left alone and not counted.
        if (event.isCancelled()) {
            return;
        }
        if (AntiAttackBC.mainPlugin.getProxy().getPlayer(event.getConnection().getName()) != null) {
            BCBoardcastManager.count(event.getConnection().getAddress().getAddress().getHostAddress());
            event.setCancelled(true);
            event.setCancelReason(AntiKickAttackDenyMessage);
        }
    }
}
