/*
 * Kicks players who chat or tab-complete before any plugin message has come from them. A record is
 * added for each player at post-login. Its flag is set when a plugin message from that player
 * arrives, and the record is dropped on disconnect. Chat and tab events look the record up by
 * name; if the flag is still unset, the connection is disconnected and the event cancelled.
 * Connections with no matching record are let through unchanged.
 */
package com.solvania.minecraft.antiattack.bungeecord.listener;

import com.solvania.minecraft.antiattack.bungeecord.BCUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PacketCheckMissingPacket implements Listener {

    private static PacketCheckMissingPacket Instance;
    /**
     * Shared by all event handlers; a copy-on-write list lets getPCP iterate a snapshot while
     * login and disconnect add or remove entries.
     */
    private static final CopyOnWriteArrayList<PCPacketMissingAATPlayer> PCPs = new CopyOnWriteArrayList<>();
    private static String PacketCheckMissingPacketKickMessage;

    public static void init() {
    }

    @EventHandler
    public void onChat(ChatEvent event) {
        if (doMissingPacketCheck(event.getSender())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onTab(TabCompleteEvent event) {
        if (doMissingPacketCheck(event.getSender())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onLogin(PostLoginEvent event) {
        // Every login adds a fresh record with the flag false, so each session must send its own
        // plugin message before chatting.
        PCPacketMissingAATPlayer PCP = new PCPacketMissingAATPlayer(event.getPlayer().getName());
        PCPs.add(PCP);
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        ProxiedPlayer player = BCUtils.getPlayer(event.getSender());
        if (player == null) {
            return;
        }
        PCPacketMissingAATPlayer PCP = getPCP(player.getName());
        if (PCP == null) {
            return;
        }
        // Once set, the flag stays true until the record is removed at disconnect.
        PCP.Packet_PluginMessage = true;
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
        ProxiedPlayer player = BCUtils.getPlayer(event.getPlayer());
        if (player != null) {
            PCPacketMissingAATPlayer PCP = getPCP(player.getName());
            if (PCP != null) {
                PCPs.remove(PCP);
            }
        }
    }

    /**
     * Returns true, after disconnecting, only when a record exists and its flag is still false;
     * unknown connections or names with no record return false so the event proceeds.
     */
    private static boolean doMissingPacketCheck(Connection con) {
        ProxiedPlayer player = BCUtils.getPlayer(con);
        if (player == null) {
            return false;
        }
        PCPacketMissingAATPlayer PCP = getPCP(player.getName());
        if (PCP == null) {
            return false;
        }
        boolean shouldkick = false;
        if (!PCP.Packet_PluginMessage) {
            shouldkick = true;
        }
        if (shouldkick) {
            con.disconnect(new TextComponent(PacketCheckMissingPacketKickMessage));
        }
        return shouldkick;
    }

    /**
     * Linear search by exact, case-sensitive name that returns the first match, or null when none
     * matches.
     */
    private static PCPacketMissingAATPlayer getPCP(String name) {
        for (PCPacketMissingAATPlayer PCP : PCPs) {
            if (PCP.Name.equals(name)) {
                return PCP;
            }
        }
        return null;
    }
}
