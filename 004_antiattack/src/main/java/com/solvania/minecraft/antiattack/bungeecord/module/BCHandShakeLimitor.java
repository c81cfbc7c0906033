package com.solvania.minecraft.antiattack.bungeecord.module;

import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Closes the connections of an address past HandShakeLimitor.Limit handshakes within a window.
 */
public class BCHandShakeLimitor extends BCWindowCounter {

    public BCHandShakeLimitor() {
        super("HandShakeLimitor");
    }

    @EventHandler
    public void onHandshake(PlayerHandshakeEvent event) {
        countHandshake(event.getConnection(), true);
    }
}
