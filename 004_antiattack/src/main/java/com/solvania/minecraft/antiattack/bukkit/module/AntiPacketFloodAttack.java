/*
 * Counts every packet that players send to this server and cancels the packet or kicks the player
 * when the counter for that packet's key says so. The constructor does nothing unless
 * AntiPacketFloodAttack.enable is set; otherwise it registers a ProtocolLib listener for all
 * usable client-sent packet types. Each packet is turned into a text key: the packet class name,
 * or, for custom payloads, the channel and payload bytes from getCustomPayloadClassName.
 * getPacketCounter then finds the counter for that key through the PacketLimit config patterns,
 * and the counter's result decides the action. Counters are kept in packetCounters, so a key keeps
 * its count from one packet to the next.
 */
package com.solvania.minecraft.antiattack.bukkit.module;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.google.gson.Gson;
import com.solvania.minecraft.antiattack.bukkit.AntiAttackBK;
import com.solvania.minecraft.antiattack.bukkit.BKConfigManager;
import com.solvania.minecraft.antiattack.common.CommonFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.DirectFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.FloodPacketCounter;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class AntiPacketFloodAttack implements Listener {
    /**
     * Keyed by either a matched PacketLimit pattern or a concrete packet key; computeIfAbsent on
     * this concurrent map creates each counter atomically even when packets arrive on several
     * threads.
     */
    private ConcurrentHashMap<String, FloodPacketCounter> packetCounters = new ConcurrentHashMap<>();
    /**
     * Set from outside this class: "*" logs the keys of every player's packets, a player name
     * (case-insensitive) logs only that player's, and null logs nothing.
     */
    public String packetTrack = null;
    private String kickMessage;
    private static Gson gson = new Gson();

    public AntiPacketFloodAttack() {
        if (BKConfigManager.config.getBoolean("AntiPacketFloodAttack.enable")) {
            // The %key_packet% placeholder in this message is replaced with the offending key when
            // a kick is sent.
            this.kickMessage = BKConfigManager.config.getString("AntiAttack.PluginPrefix") + BKConfigManager.config.getString("AntiPacketFloodAttack.kickMessage");
            Bukkit.getPluginManager().registerEvents(this, AntiAttackBK.mainPlugin);
            List<PacketType> pts = new ArrayList<>();
            // Only packet types that have a packet class, are supported on this server and are
            // sent by the client are listened to.
            for (PacketType pt : PacketType.values()) {
                if (pt.getPacketClass() == null)
                    continue;
                if (!pt.isSupported()) continue;
                if (pt.isClient())
                    pts.add(pt);
            }
            PacketAdapter PacketsListener = new PacketAdapter(AntiAttackBK.mainPlugin, ListenerPriority.NORMAL, pts) {
                @Override
                public void onPacketReceiving(PacketEvent event) {
                    Player player = event.getPlayer();
                    if (player == null) return;
                    // A packet whose class has simple name X produces the key "PacketClassName:X".
                    String keyPacket = "PacketClassName:" + event.getPacketType().getPacketClass().getSimpleName();
                    // Custom payloads get a key per channel and payload content, so each can be
                    // limited by its own pattern.
                    if (event.getPacketType() == PacketType.Play.Client.CUSTOM_PAYLOAD)
                        keyPacket = getCustomPayloadClassName(event.getPacket());
                    String keyPlayer = player.getName();
                    if ("*".equalsIgnoreCase(packetTrack) || keyPlayer.equalsIgnoreCase(packetTrack))
                        AntiAttackBK.mainPlugin.getLogger().info("PacketTrack: " + keyPacket + " from " + keyPlayer);
                    FloodPacketCounter counter = getPacketCounter(keyPacket);
                    // Any result other than CANCEL or KICK falls through, and the packet is let
                    // through untouched.
                    switch (counter.count(keyPlayer)) {
                        case CANCEL:
                            event.setCancelled(true);
                            break;
                        case KICK:
                            // keyPacket is reassigned above, so Java needs this effectively final
                            // copy before the anonymous Runnable can capture it.
                            String finalKeyPacket = keyPacket;
                            // The kick is handed to the main server thread through the scheduler,
                            // while the packet itself is cancelled at once.
                            Bukkit.getScheduler().runTask(AntiAttackBK.mainPlugin, new Runnable() {
                                public void run() {
                                    player.kickPlayer(AntiPacketFloodAttack.this.kickMessage.replace("%key_packet%", finalKeyPacket));
                                }
                            });
                            event.setCancelled(true);
                            break;
                    }
                }
            };
            AntiAttackBK.PLManager.addPacketListener(PacketsListener);
        }
    }

    /**
     * Each key under PacketLimit is a regex that must match the whole packet key; when several
     * match, the last one in iteration order wins. A plain string value names a fixed CountResult
     * and gives a DirectFloodPacketCounter. A section supplies cancel, kick and period ints. With
     * share true, one counter is kept per pattern, so "PluginMessage:.*" would count all plugin
     * messages together; otherwise each concrete key gets its own. These settings are read only
     * when a counter is first created.
     */
    private FloodPacketCounter getPacketCounter(String keyPacket) {
        String matchedKey = null;
        ConfigurationSection cs = BKConfigManager.config.getConfigurationSection("AntiPacketFloodAttack.PacketLimit");
        for (String key : cs.getKeys(false)) {
            if (keyPacket.matches(key)) {
                matchedKey = key;
            }
        }
        if (cs.isString(matchedKey)) {
            return this.packetCounters.computeIfAbsent(matchedKey, k -> new DirectFloodPacketCounter(FloodPacketCounter.CountResult.valueOf(cs.getString(k))));
        }
        String countKey;
        if (cs.getBoolean(matchedKey + ".share")) {
            countKey = matchedKey;
        } else {
            countKey = keyPacket;
        }
        final String limitKey = matchedKey;
        return this.packetCounters.computeIfAbsent(countKey, k -> new CommonFloodPacketCounter(cs.getInt(limitKey + ".cancel"), cs.getInt(limitKey + ".kick"), cs.getInt(limitKey + ".period")));
    }

    /**
     * Builds "PluginMessage:<channel>:<payload>", where the payload is the bytes as a Gson JSON
     * number array. For example, channel a:b with bytes 1 and 2 gives "PluginMessage:a:b:[1,2]".
     * "null" and "none" stay in place when no channel or byte field is found.
     */
    public String getCustomPayloadClassName(PacketContainer pc) {
        List<Object> list = pc.getModifier().getValues();
        String arrayKey = "none";
        String packetKey = "null";
        for (Object obj : list) {
            if (obj != null) {
                if (obj instanceof ByteBuf) {
                    ByteBuf cbb = (ByteBuf)obj;
                    byte[] array = new byte[cbb.readableBytes()];
                    // getByte with an absolute index leaves the buffer's reader index where it
                    // was, so reading the bytes here does not consume them.
                    for (int i = 0; i < cbb.readableBytes(); i++)
                        array[i] = cbb.getByte(i);
                    arrayKey = gson.toJson(array);
                }
                if (obj instanceof byte[]) arrayKey = gson.toJson(obj);
                if (obj instanceof String) packetKey = (String)obj;
                // Channel identifiers held as MinecraftKey objects are turned into text. A field
                // read later overrides one read earlier.
                if (obj.getClass().getName().contains("MinecraftKey")) packetKey = obj.toString();
            }
        }
        return "PluginMessage:" + packetKey + ":" + arrayKey;
    }
}
