package com.solvania.minecraft.antiattack.bungeecord.module;

import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Closes unanswered the server-list pings of an address past AntiMOTDAttack.Limit within a window.
 */
public class BCAntiMOTDAttack extends BCWindowCounter {

    public BCAntiMOTDAttack() {
        super("AntiMOTDAttack");
    }

    @EventHandler
    public void onHandshake(PlayerHandshakeEvent event) {
        if (event.getHandshake().getRequestedProtocol() == 1) {
            countHandshake(event.getConnection(), true);
        }
    }
}
