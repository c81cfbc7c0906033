package com.solvania.minecraft.antiattack.bungeecord;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BCUtils {

    /**
     * The player behind a connection: the player itself, or the one whose login it was; null while
     * the login has not finished.
     */
    public static ProxiedPlayer getPlayer(Connection con) {
        if (con instanceof ProxiedPlayer) {
            return (ProxiedPlayer) con;
        }
        if (con instanceof PendingConnection && ((PendingConnection) con).getName() != null) {
            ProxiedPlayer player = ProxyServer.getInstance().getPlayer(((PendingConnection) con).getName());
            if (player != null && player.getPendingConnection() == con) {
                return player;
            }
        }
        return null;
    }
}
