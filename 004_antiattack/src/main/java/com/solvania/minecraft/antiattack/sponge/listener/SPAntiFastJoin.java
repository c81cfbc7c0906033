/*
 * Keeps the addresses of recently accepted logins in a set. A second login from an address still
 * in the set is refused, and a delayed task removes each address after Interval seconds.
 */
package com.solvania.minecraft.antiattack.sponge.listener;

import com.solvania.minecraft.antiattack.sponge.AntiAttackSP;
import com.solvania.minecraft.antiattack.sponge.SPBoardcastManager;
import com.solvania.minecraft.antiattack.sponge.SPConfigManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.text.Text;

/**
 * Refuses a login from an address that logged in less than AntiFastJoin.Interval seconds ago.
 */
public class SPAntiFastJoin {
    private final Set<String> RecentIPs = ConcurrentHashMap.newKeySet();
    private final long Interval = SPConfigManager.getLong("AntiFastJoin.Interval");
    private final String AntiFastJoinDenyMessage = (String) SPConfigManager.get("AntiAttack.PluginPrefix") + SPConfigManager.get("AntiFastJoin.DenyMessage");

    public static void init() {
        if ((boolean) SPConfigManager.get("AntiFastJoin.enable")) {
            Sponge.getEventManager().registerListeners(AntiAttackSP.mainPlugin, new SPAntiFastJoin());
        }
    }

    @Listener
    public void onAuth(ClientConnectionEvent.Auth event) {
        // Keyed by host address without the port, so every connection from one host shares the
        // entry.
        String ip = event.getConnection().getAddress().getAddress().getHostAddress();
        // A refused attempt schedules no removal, so the wait runs from the accepted login: with
        // Interval 3, logins at 0 s and 2 s are accepted and refused, and one after 3 s is
        // accepted.
        if (!RecentIPs.add(ip)) {
            SPBoardcastManager.count(ip);
            event.setCancelled(true);
            event.setMessage(Text.of(AntiFastJoinDenyMessage));
            return;
        }
        Sponge.getScheduler().createTaskBuilder().execute(() -> RecentIPs.remove(ip)).delay(Interval, TimeUnit.SECONDS).submit(AntiAttackSP.mainPlugin);
    }
}
