/*
 * Runs the Bukkit side in a test server with standard output captured, and checks its behaviour
 * through what the server logs and what join and receiveClientPacket return. Each test starts from
 * a deleted config, so the plugin writes its defaults; restart changes values and starts the
 * server again.
 */
package com.solvania.minecraft.antiattack.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.v1_12_R1.PacketPlayInChat;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AntiAttackBKTest {
    private static final Path CONFIG = Path.of("plugins/AntiAttack/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private CraftServer server;

    /**
     * Refuses every pre-login at the lowest priority, which runs first, to show that the plugin
     * keeps an earlier refusal's reason.
     */
    public static class Full implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void on(AsyncPlayerPreLoginEvent event) {
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_FULL);
            event.setKickMessage("full");
        }
    }

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Autoflush and UTF-8, so the Chinese messages compare as written.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = CraftServer.start();
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    /** Sets config values (path, value, ...) and starts the server again. */
    private void restart(Object... pathsAndValues) throws Exception {
        server.stop();
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            // The config object still holds the last loaded values, so only the given paths change
            // before it is saved.
            BKConfigManager.config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        BKConfigManager.config.save(CONFIG.toFile());
        server = CraftServer.start();
    }

    private boolean chat(Player player) {
        // The result is read as passed (true) or cancelled (false).
        return AntiAttackBK.PLManager.receiveClientPacket(player, new PacketContainer(PacketType.Play.Client.CHAT, new PacketPlayInChat("hi")));
    }

    private boolean payload(Player player, String channel, int data) {
        return AntiAttackBK.PLManager.receiveClientPacket(player, new PacketContainer(PacketType.Play.Client.CUSTOM_PAYLOAD,
                new PacketPlayInCustomPayload(channel, Unpooled.wrappedBuffer(new byte[] {(byte) data}))));
    }

    @Test
    void enableWritesDefaultsAndDisabledModulesDoNotListen() throws Exception {
        String config = Files.readString(CONFIG);
        assertTrue(config.contains("Versioning: 406") && config.contains("  DenyMessage: §c同名玩家已经在线!"));
        Player steve = server.join("Steve", null, null);
        // The default catch-all limit: 300 chats pass and the 301st is cancelled.
        for (int i = 0; i < 300; i++) {
            assertTrue(chat(steve));
        }
        assertFalse(chat(steve));
        restart("AntiKickAttack.enable", false, "AntiPacketFloodAttack.enable", false);
        steve = server.join("Steve", null, null);
        // With AntiKickAttack off, a second login under the same name is let in.
        assertNotNull(server.join("Steve", null, null));
        for (int i = 0; i < 700; i++) {
            assertTrue(chat(steve));
        }
        server.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits up to a second only for the plugin's own threads, which stopping the server
            // must interrupt and end.
            thread.join(thread.getName().equals("AntiAttack") ? 1000 : 1);
            assertFalse(thread.getName().equals("AntiAttack") && thread.isAlive());
        }
        // An old config with a low Versioning: starting keeps Debug, raises Versioning to 406 and
        // adds the missing defaults.
        Files.writeString(CONFIG, "Versioning: 1\nDebug: true\n");
        server = CraftServer.start();
        assertTrue(BKConfigManager.config.getBoolean("Debug") && BKConfigManager.config.getInt("Versioning") == 406);
        assertTrue(Files.readString(CONFIG).contains("  DenyMessage: §c同名玩家已经在线!"));
    }

    @Test
    void preLoginUnderAnOnlineNameIsRefused() {
        assertNotNull(server.join("Steve", null, null));
        assertNull(server.join("Steve", null, null));
        // The console shows the refused login with the prefixed AntiKickAttack message.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Steve lost connection: §b[AntiAttack]§r§c同名玩家已经在线!"));
        assertNotNull(server.join("Alex", null, null));
        server.pluginManager.registerEvents(new Full(), AntiAttackBK.mainPlugin);
        // Now Full refuses first, so the reason stays full rather than the plugin's message.
        assertNull(server.join("Steve", null, null));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Steve lost connection: full"));
    }

    @Test
    void packetsAreCountedPerPlayerAndKey() throws Exception {
        String limit = "AntiPacketFloodAttack.PacketLimit.";
        // Every kind cancels past 1 and kicks past 2 over a minute; plugin messages cancel past 1,
        // and REGISTER ones, the later match, always pass.
        restart(limit + "[\\s\\S]*.cancel", 1, limit + "[\\s\\S]*.kick", 2, limit + "[\\s\\S]*.period", 60000,
                limit + "PluginMessage:[\\s\\S]*.cancel", 1, limit + "PluginMessage:REGISTER:[\\s\\S]*", "PASS");
        // Logs the packet keys of Alex, as in the PacketTrack line checked below.
        AntiAttackBK.mainPlugin.antiPacketFloodAttack.packetTrack = "Alex";
        Player steve = server.join("Steve", null, null);
        Player alex = server.join("Alex", null, null);
        assertTrue(chat(steve));
        // Alex's first chat passes even though Steve has sent one, because counts are per player.
        assertTrue(chat(alex));
        assertFalse(chat(steve));
        assertFalse(chat(steve));
        // Steve goes offline only after a scheduler tick, so the kick from his third chat runs
        // from the scheduler rather than inside the packet call.
        server.scheduler.tick();
        assertFalse(steve.isOnline());
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[to Steve] §b[AntiAttack]§r§c数据包过多: PacketClassName:PacketPlayInChat"));
        assertTrue(payload(alex, "BungeeCord", 1));
        // The keys differ by their data bytes, [1] and [2], yet the second is cancelled because
        // share counts plugin messages together.
        assertFalse(payload(alex, "BungeeCord", 2));
        for (int i = 0; i < 5; i++) {
            assertTrue(payload(alex, "REGISTER", i));
        }
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[INFO] [AntiAttack] PacketTrack: PluginMessage:BungeeCord:[1] from Alex"));
        assertEquals(1, server.players.size());
    }
}
