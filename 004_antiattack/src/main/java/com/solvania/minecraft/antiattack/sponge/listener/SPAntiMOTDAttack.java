package com.solvania.minecraft.antiattack.sponge.listener;

import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.server.ClientPingServerEvent;

/**
 * Leaves unanswered the server-list pings of an address past AntiMOTDAttack.Limit within a window.
 */
public class SPAntiMOTDAttack extends SPWindowCounter {

    private SPAntiMOTDAttack() {
        super("AntiMOTDAttack");
    }

    public static void init() {
        new SPAntiMOTDAttack();
    }

    @Listener
    public void onPing(ClientPingServerEvent event) {
        countAddress(event.getClient().getAddress(), event);
    }
}
