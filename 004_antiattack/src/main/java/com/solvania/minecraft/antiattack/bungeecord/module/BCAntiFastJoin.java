/*
 * Keeps each address that passed a pre-login in a concurrent set for Interval seconds and cancels
 * its further pre-logins meanwhile, counting each one for the boardcast. Nothing is read or
 * registered unless AntiFastJoin.enable is on.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCBoardcastManager;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Refuses a login from an address that logged in less than AntiFastJoin.Interval seconds ago.
 */
public class BCAntiFastJoin implements Listener {
    private final Set<String> RecentIPs = ConcurrentHashMap.newKeySet();
    private int Interval;
    private String AntiFastJoinDenyMessage;

    public BCAntiFastJoin() {
        if (BCConfigManager.config.getBoolean("AntiFastJoin.enable")) {
            Interval = BCConfigManager.config.getInt("AntiFastJoin.Interval");
            AntiFastJoinDenyMessage = BCConfigManager.config.getString("AntiAttack.PluginPrefix") + BCConfigManager.config.getString("AntiFastJoin.DenyMessage");
            AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerListener(AntiAttackBC.mainPlugin, this);
        }
    }

    @EventHandler
    public void onPreLogin(PreLoginEvent event) {
        // Events another listener already cancelled are neither counted nor put in the set.
        if (event.isCancelled()) {
            return;
        }
        String ip = event.getConnection().getAddress().getAddress().getHostAddress();
        // A refused attempt schedules nothing, so the wait runs from the last accepted login. With
        // Interval 5, logins at 0 s and 3 s give pass then refuse; the entry leaves at 5 s, and a
        // login at 6 s passes.
        if (!RecentIPs.add(ip)) {
            BCBoardcastManager.count(ip);
            event.setCancelled(true);
            event.setCancelReason(AntiFastJoinDenyMessage);
            return;
        }
        AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, () -> RecentIPs.remove(ip), Interval, TimeUnit.SECONDS);
    }
}
