/*
 * Refuses at Auth any login whose profile name belongs to a player the server reports online, and
 * counts the address for the boardcast summary.
 */
package com.solvania.minecraft.antiattack.sponge.listener;

import com.solvania.minecraft.antiattack.sponge.AntiAttackSP;
import com.solvania.minecraft.antiattack.sponge.SPBoardcastManager;
import com.solvania.minecraft.antiattack.sponge.SPConfigManager;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.text.Text;

/**
 * 反重名攻击: a login under the name of a player who is online is refused.
 */
public class SPAntiKickAttack {
    /**
     * Read once when the listener is built, so a change to the config shows only after a reload.
     */
    private final String AntiKickAttackDenyMessage = (String) SPConfigManager.get("AntiAttack.PluginPrefix") + SPConfigManager.get("AntiKickAttack.DenyMessage");

    public static void init() {
        if ((boolean) SPConfigManager.get("AntiKickAttack.enable")) {
            Sponge.getEventManager().registerListeners(AntiAttackSP.mainPlugin, new SPAntiKickAttack());
        }
    }

    @Listener
    public void onAuth(ClientConnectionEvent.Auth event) {
        // The online player keeps the session; only the new connection is cancelled, with the
        // prefixed DenyMessage as its reason.
        if (Sponge.getServer().getPlayer(event.getProfile().getName().get()).isPresent()) {
            SPBoardcastManager.count(event.getConnection().getAddress().getAddress().getHostAddress());
            event.setCancelled(true);
            event.setMessage(Text.of(AntiKickAttackDenyMessage));
        }
    }
}
