/*
 * Holds the built-in default for each config value as one ordered map, keyed by the dotted paths
 * that the config managers read, such as getLong("Boardcast.Period") in the Sponge code.
 */
package com.solvania.minecraft.antiattack.common;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The defaults of config.yml on every side, by dotted path. A PacketLimit key is a regex matched
 * against packet keys, the last match winning: a string entry gives its fixed result, a section
 * counts with cancel, kick and period (ms), all matching kinds together when share is on.
 */
public class TotalData {
    /**
     * A LinkedHashMap, so iteration returns the paths in the order they are put here.
     */
    public static final LinkedHashMap<String, Object> defaultConfigMap = new LinkedHashMap<>();

    static {
        defaultConfigMap.put("Debug", false);
        defaultConfigMap.put("AntiAttack.PluginPrefix", "§b[AntiAttack]§r");
        defaultConfigMap.put("AntiAttack.AutoUpdate", false);
        defaultConfigMap.put("AntiAttack.UpdateURL", "http://localhost:8090/AntiAttack.jar");
        // Seconds between refusal summaries; the summary also quotes this number as its period.
        defaultConfigMap.put("Boardcast.Period", 30);
        defaultConfigMap.put("RestrictMode.enable", true);
        // Restrict mode thresholds per 5 seconds: unregistered logins past 5 are refused with
        // DenyMessage, and past 10 with no text.
        defaultConfigMap.put("RestrictMode.Per5sCountDeny", 5);
        defaultConfigMap.put("RestrictMode.Per5sCountBlock", 10);
        defaultConfigMap.put("RestrictMode.DenyMessage", "§c服务器正处于戒备模式, 新玩家请稍后再来!");
        defaultConfigMap.put("AntiKickAttack.enable", true);
        defaultConfigMap.put("AntiKickAttack.DenyMessage", "§c同名玩家已经在线!");
        defaultConfigMap.put("AntiFastJoin.enable", true);
        // Seconds an address must wait after an accepted login before its next login is let in.
        defaultConfigMap.put("AntiFastJoin.Interval", 3);
        defaultConfigMap.put("AntiFastJoin.DenyMessage", "§c登录过于频繁, 请稍后再试!");
        defaultConfigMap.put("HandShakeLimitor.enable", true);
        defaultConfigMap.put("HandShakeLimitor.Period", 5);
        defaultConfigMap.put("HandShakeLimitor.Limit", 10);
        defaultConfigMap.put("AntiMOTDAttack.enable", true);
        defaultConfigMap.put("AntiMOTDAttack.Period", 5);
        defaultConfigMap.put("AntiMOTDAttack.Limit", 5);
        defaultConfigMap.put("AntiPingAttack.enable", true);
        defaultConfigMap.put("AntiPingAttack.Period", 1);
        defaultConfigMap.put("AntiPingAttack.Limit", 50);
        defaultConfigMap.put("AntiTabCompleteAttack.enable", true);
        defaultConfigMap.put("AntiTabCompleteAttack.Period", 1);
        defaultConfigMap.put("AntiTabCompleteAttack.Limit", 5);
        defaultConfigMap.put("AntiTabCompleteAttack.KickLimit", 15);
        defaultConfigMap.put("AntiTabCompleteAttack.KickMessage", "§c补全请求过于频繁!");
        defaultConfigMap.put("AntiPacketFloodAttack.enable", true);
        // %key_packet% is replaced by the key of the packet that caused the kick, as in
        // PacketClassName:PacketPlayInChat.
        defaultConfigMap.put("AntiPacketFloodAttack.kickMessage", "§c数据包过多: %key_packet%");
        // The catch-all entry: [\s\S]* matches any key, so by default each kind of packet is
        // cancelled past 300 per 1000 ms and kicks past 600. A test sends 300 chats that pass and
        // a 301st that is cancelled.
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.[\\s\\S]*.cancel", 300);
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.[\\s\\S]*.kick", 600);
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.[\\s\\S]*.period", 1000);
        // Put after the catch-all so that, as the later match, it governs keys that start with
        // PluginMessage:, where the limits are far lower and share counts every channel together.
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.PluginMessage:[\\s\\S]*.cancel", 50);
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.PluginMessage:[\\s\\S]*.kick", 100);
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.PluginMessage:[\\s\\S]*.period", 1000);
        defaultConfigMap.put("AntiPacketFloodAttack.PacketLimit.PluginMessage:[\\s\\S]*.share", true);
        defaultConfigMap.put("LoggerFilter.enable", true);
        defaultConfigMap.put("LoggerFilter.Words", Arrays.asList("InitialHandler has connected", "InitialHandler has pinged"));
    }
}
