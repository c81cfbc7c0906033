/*
 * Turns away a login whose name matches a player who is already online, so the new connection
 * cannot push out the existing session. Online names are read through Bukkit.getOnlinePlayers by
 * reflection, and both a Player[] and a Collection return type are handled. The deny message is
 * always read from config, but the listener is registered only when AntiKickAttack.enable is true.
 */
package com.solvania.minecraft.antiattack.bukkit.module;

import com.solvania.minecraft.antiattack.bukkit.AntiAttackBK;
import com.solvania.minecraft.antiattack.bukkit.BKConfigManager;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * 反重名攻击
 */
public class BKAntiKickAttack implements Listener {
    /**
     * Static, so each construction overwrites it for all instances.
     */
    private static String AntiKickAttackDenyMessage;
    private static Method methodGetOnlinePlayers;

    static {
        try {
            methodGetOnlinePlayers = Bukkit.class.getMethod("getOnlinePlayers");
        } catch (Exception ex) {
            Logger.getLogger(BKAntiKickAttack.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public BKAntiKickAttack() {
        AntiKickAttackDenyMessage = BKConfigManager.config.getString("AntiAttack.PluginPrefix")
                + BKConfigManager.config.getString("AntiKickAttack.DenyMessage");
        if (BKConfigManager.config.getBoolean("AntiKickAttack.enable"))
            Bukkit.getPluginManager().registerEvents(this, AntiAttackBK.mainPlugin);
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Logins already denied by another listener are left alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        // contains is an exact, case-sensitive comparison of names.
        if (getOnlineNames().contains(event.getName())) {
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
            event.setKickMessage(AntiKickAttackDenyMessage);
        }
    }

    /**
     * Returns an empty set if the reflective call throws, so the login is then allowed.
     */
    private Set<String> getOnlineNames() {
        Set<String> names = new HashSet<>();
        try {
            Object obj = methodGetOnlinePlayers.invoke(null);
            if (obj instanceof Player[]) {
                Player[] players = (Player[]) obj;
                for (Player player : players) {
                    names.add(player.getName());
                }
            }
            if (obj instanceof Collection) {
                Collection<? extends Player> players = (Collection<? extends Player>) obj;
                for (Player player : players) {
                    names.add(player.getName());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BKAntiKickAttack.class.getName()).log(Level.SEVERE, null, ex);
        }
        return names;
    }
}
