package com.solvania.minecraft.antiattack.bungeecord.module;

import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Closes unanswered the server-list pings from all addresses together past AntiPingAttack.Limit within a window.
 */
public class BCAntiPingAttack extends BCWindowCounter {

    public BCAntiPingAttack() {
        super("AntiPingAttack");
    }

    @EventHandler
    public void onHandshake(PlayerHandshakeEvent event) {
        if (event.getHandshake().getRequestedProtocol() == 1) {
            countHandshake(event.getConnection(), false);
        }
    }
}
