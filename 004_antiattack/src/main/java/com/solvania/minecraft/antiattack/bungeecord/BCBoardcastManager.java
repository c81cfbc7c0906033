package com.solvania.minecraft.antiattack.bungeecord;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Every Boardcast.Period seconds, tells the console and the players with AntiAttack.admin how many
 * connections the modules refused, and from which addresses.
 */
public class BCBoardcastManager {
    private static final AtomicInteger RefusedCount = new AtomicInteger();
    private static final Set<String> RefusedIPs = ConcurrentHashMap.newKeySet();
    private static int Period;

    public static void init() {
        Period = BCConfigManager.config.getInt("Boardcast.Period");
        RefusedCount.set(0);
        RefusedIPs.clear();
        AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, BCBoardcastManager::boardcast, Period, Period, TimeUnit.SECONDS);
    }

    public static void count(String ip) {
        RefusedCount.incrementAndGet();
        RefusedIPs.add(ip);
    }

    private static void boardcast() {
        if (RefusedCount.get() == 0) {
            return;
        }
        TextComponent message = new TextComponent(BCConfigManager.config.getString("AntiAttack.PluginPrefix") + "§e过去" + Period + "秒内拦截了§c" + RefusedCount.getAndSet(0)
                + "§e次连接, 来自§c" + RefusedIPs.size() + "§e个地址: §c" + String.join(", ", RefusedIPs));
        RefusedIPs.clear();
        ProxyServer.getInstance().getConsole().sendMessage(message);
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
            if (player.hasPermission("AntiAttack.admin")) {
                player.sendMessage(message);
            }
        }
    }
}
