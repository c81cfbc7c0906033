/*
 * Turns each packet a logged-in player sends into a text key, picks the counter for it from the
 * PacketLimit config, and drops the packet or disconnects the player by its result. Counters are
 * made on first use and cached in packetCounters, so an entry's limits stay fixed for this
 * instance once its counter exists.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.google.gson.Gson;
import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;
import com.solvania.minecraft.antiattack.bungeecord.BCUtils;
import com.solvania.minecraft.antiattack.bungeecord.protocol.BCProtocolHandler;
import com.solvania.minecraft.antiattack.common.CommonFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.DirectFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.FloodPacketCounter;

import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.PluginMessage;

/**
 * Counts each player's packets per packet key against the last matching
 * AntiPacketFloodAttack.PacketLimit entry: past cancel a packet is dropped, past kick the player
 * is disconnected with the kick message.
 */
public class BCAntiPacketFloodAttack extends BCProtocolHandler.PacketListener {
    private ConcurrentHashMap<String, FloodPacketCounter> packetCounters = new ConcurrentHashMap<>();
    public String packetTrack = null;
    private String kickMessage;
    private static Gson gson = new Gson();

    public BCAntiPacketFloodAttack() {
        if (BCConfigManager.config.getBoolean("AntiPacketFloodAttack.enable")) {
            this.kickMessage = BCConfigManager.config.getString("AntiAttack.PluginPrefix") + BCConfigManager.config.getString("AntiPacketFloodAttack.kickMessage");
            AntiAttackBC.mainPlugin.protocolHandler.packetListeners.add(this);
        }
    }

    @Override
    public boolean shouldHandleReceive(PendingConnection pc, PacketWrapper pw) {
        ProxiedPlayer player = BCUtils.getPlayer(pc);
        if (player == null) {
            // Pending logins pass unchecked, since the counts are kept per player name.
            return true;
        }
        String keyPacket;
        if (pw.packet instanceof PluginMessage) {
            // Gson writes the bytes as a number array, so tag "a" with bytes 1 and 2 gives
            // PluginMessage:a:[1,2] and entries can match payloads.
            keyPacket = "PluginMessage:" + ((PluginMessage) pw.packet).getTag() + ":" + gson.toJson(((PluginMessage) pw.packet).getData());
        } else if (pw.packet != null) {
            keyPacket = "PacketClassName:" + pw.packet.getClass().getSimpleName();
        } else {
            // a packet the proxy does not decode
            keyPacket = "PacketId:" + DefinedPacket.readVarInt(pw.buf.duplicate());
        }
        String keyPlayer = player.getName();
        // "*" logs every player; a null packetTrack matches nobody.
        if ("*".equalsIgnoreCase(packetTrack) || keyPlayer.equalsIgnoreCase(packetTrack))
            AntiAttackBC.mainPlugin.getLogger().info("PacketTrack: " + keyPacket + " from " + keyPlayer);
        switch (getPacketCounter(keyPacket).count(keyPlayer)) {
            case CANCEL:
                return false;
            case KICK:
                BCWindowCounter.refuse(player, new TextComponent(kickMessage.replace("%key_packet%", keyPacket)));
                return false;
            default:
                return true;
        }
    }

    private FloodPacketCounter getPacketCounter(String keyPacket) {
        String matchedKey = null;
        Configuration cs = BCConfigManager.config.getSection("AntiPacketFloodAttack.PacketLimit");
        for (String key : cs.getKeys()) {
            // Each config key is a regular expression over the whole packet key; the loop does not
            // stop, so the last matching entry in the section's order wins.
            if (keyPacket.matches(key)) {
                matchedKey = key;
            }
        }
        String limit = matchedKey;
        // A plain string entry such as "CANCEL" fixes the result for every matching packet;
        // valueOf needs an exact CountResult name.
        if (cs.get(limit) instanceof String) {
            return packetCounters.computeIfAbsent(limit, k -> new DirectFloodPacketCounter(FloodPacketCounter.CountResult.valueOf(cs.getString(limit))));
        }
        // With share on, every packet key matching the entry adds to one counter; otherwise each
        // packet key has its own. With PacketClassName:.* unshared, a player's Chat and KeepAlive
        // packets are counted apart.
        String countKey = cs.getBoolean(limit + ".share") ? limit : keyPacket;
        return packetCounters.computeIfAbsent(countKey, k -> new CommonFloodPacketCounter(cs.getInt(limit + ".cancel"), cs.getInt(limit + ".kick"), cs.getInt(limit + ".period")));
    }
}
