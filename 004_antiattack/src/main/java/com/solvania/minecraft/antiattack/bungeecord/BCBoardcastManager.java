/*
 * Holds the refused-connection report: modules call count with an address, and RefusedConnections
 * keeps the tally. A repeating task made by init hands the prefix and Period to
 * RefusedConnections.summary and sends the result. init must run after the config is loaded, since
 * it reads Boardcast.Period; the prefix is read again at each report.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import com.solvania.minecraft.antiattack.common.RefusedConnections;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Every Boardcast.Period seconds, tells the console and the players with AntiAttack.admin how many
 * connections the modules refused, and from which addresses.
 */
public class BCBoardcastManager {
    private static int Period;

    public static void init() {
        Period = BCConfigManager.config.getInt("Boardcast.Period");
        RefusedConnections.clear();
        // With Period 60, reports go out at 60 s, 120 s and so on after init.
        AntiAttackBC.mainPlugin.getProxy().getScheduler().schedule(AntiAttackBC.mainPlugin, BCBoardcastManager::boardcast, Period, Period, TimeUnit.SECONDS);
    }

    public static void count(String ip) {
        RefusedConnections.count(ip);
    }

    private static void boardcast() {
        String summary = RefusedConnections.summary(BCConfigManager.config.getString("AntiAttack.PluginPrefix"), Period);
        // A null summary means nothing is sent to the console or to anyone.
        if (summary == null) {
            return;
        }
        TextComponent message = new TextComponent(summary);
        ProxyServer.getInstance().getConsole().sendMessage(message);
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
            if (player.hasPermission("AntiAttack.admin")) {
                player.sendMessage(message);
            }
        }
    }
}
