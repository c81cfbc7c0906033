package com.solvania.minecraft.antiattack.sponge.listener;

import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.Order;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.event.server.ClientPingServerEvent;

/**
 * Refuses the connections of an address past HandShakeLimitor.Limit within a window: its logins and
 * server-list pings, counted before any other module sees them.
 */
public class SPHandShakeLimitor extends SPWindowCounter {

    private SPHandShakeLimitor() {
        super("HandShakeLimitor");
    }

    public static void init() {
        new SPHandShakeLimitor();
    }

    @Listener(order = Order.FIRST)
    public void onPing(ClientPingServerEvent event) {
        countAddress(event.getClient().getAddress(), event);
    }

    @Listener(order = Order.FIRST)
    public void onAuth(ClientConnectionEvent.Auth event) {
        countAddress(event.getConnection().getAddress(), event);
    }
}
