/*
 * Drives the proxy plugin end to end on an in-process BungeeCord, where the test controls joins,
 * pings, packets, commands and the scheduler clock. Each test deletes the config and data files,
 * captures standard output and starts a fresh proxy. The console helper returns and clears
 * everything printed since its last call, so most checks see only the output of the steps just
 * before them. Joins made through the join helper each come from a new address, so per-address
 * limits act only where a test picks the address itself. Tests that need restrict mode call
 * restart first, and set changes config values and then reloads before the step under test.
 */
package com.solvania.minecraft.antiattack.bungeecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.antiattack.common.CommonFloodPacketCounter;
import com.solvania.minecraft.antiattack.common.FloodPacketCounter.CountResult;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.ClientConnection;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.protocol.packet.Chat;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.Kick;
import net.md_5.bungee.protocol.packet.PluginMessage;
import net.md_5.bungee.protocol.packet.StatusRequest;
import net.md_5.bungee.protocol.packet.StatusResponse;
import net.md_5.bungee.protocol.packet.TabCompleteRequest;
import net.md_5.bungee.protocol.packet.TabCompleteResponse;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AntiAttackBCTest {
    /**
     * Paths are relative to the working directory and name the files the plugin writes at enable.
     * Deleting them before each start makes every test begin from freshly written defaults.
     */
    private static final Path CONFIG = Path.of("plugins/AntiAttack/config.yml");
    private static final Path DATA = Path.of("plugins/AntiAttack/data.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private BungeeCord proxy;
    private int ips;

    /**
     * Counts enable events so that a test can check a reload fires exactly one.
     */
    public static class Enabled implements Listener {
        int count;

        @EventHandler
        public void on(AntiAttackEnableEvent event) {
            count++;
        }
    }

    @BeforeEach
    void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(DATA);
        // Everything the proxy and the plugin print lands in out as UTF-8 text, so the Chinese
        // messages compare as written.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        proxy = BungeeCord.start();
    }

    @AfterEach
    void stop() {
        proxy.stop();
        System.setOut(stdout);
    }

    private String console() {
        String text = out.toString(StandardCharsets.UTF_8);
        // Resetting the buffer makes the next call return only newer output.
        out.reset();
        return text;
    }

    /** A second start: restrict mode is on from then. */
    private void restart() {
        // Stops before starting again, so the data is saved and the old instance is gone first.
        proxy.stop();
        proxy = BungeeCord.start();
    }

    /** Sets config values (path, value, ...) and reloads. */
    private void set(Object... pathsAndValues) {
        // Reads arguments in path/value pairs: set("A", 1, "B", 2) sets A and then B. An odd count
        // throws ArrayIndexOutOfBoundsException when it reads the missing last value.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            BCConfigManager.config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        // Saved to disk first and reloaded after, so the new values also persist in the file.
        BCConfigManager.save();
        proxy.handle("/aat reload");
        // Drops the reload's own output so the test sees only its own steps.
        console();
    }

    private UserConnection join(String name) {
        return proxy.join(name, null, "10.0.0." + ++ips);
    }

    private void advance(int seconds) {
        // Moves the proxy scheduler's clock instead of sleeping, so timed work such as the
        // 30-second summary runs at once.
        proxy.scheduler.advance(seconds, TimeUnit.SECONDS);
    }

    /** A server-list ping from the address: whether it was answered. */
    private boolean ping(String ip) {
        // Sends the handshake and status request that a server-list ping uses. The result is false
        // whenever no StatusResponse came back.
        ClientConnection client = new ClientConnection(ip, null);
        client.send(new Handshake(ClientConnection.VERSION, "localhost", 25577, 1));
        client.send(new StatusRequest());
        return client.received.stream().anyMatch(StatusResponse.class::isInstance);
    }

    private int received(UserConnection player, Class<?> kind) {
        // Counts the packets of one type that the player's client has received, for example five
        // TabCompleteResponse packets after sixteen requests.
        return (int) player.client.received.stream().filter(kind::isInstance).count();
    }

    /**
     * Enable writes both files and a logger filter. Stop saves data, removes the filter and ends
     * the AntiAttack thread. A later start over an outdated config keeps user values and fills in
     * defaults.
     */
    @Test
    void enableWritesFilesAndDisableUndoesItsParts() throws Exception {
        assertTrue(Files.readString(CONFIG).contains("Versioning: 406"));
        assertTrue(Files.readString(DATA).contains("RegisteredPlayers: []"));
        assertNotNull(proxy.getLogger().getFilter());
        Enabled enabled = new Enabled();
        // Registered with a null owner. The reload that follows fires the enable event, and it is
        // counted once.
        proxy.pluginManager.registerListener(null, enabled);
        proxy.handle("/aat reload");
        assertEquals(1, enabled.count);
        proxy.handle("/aat rm add Zed");
        proxy.stop();
        assertTrue(Files.readString(DATA).contains("- Zed"));
        assertNull(proxy.getLogger().getFilter());
        // Waits up to a second for each thread named AntiAttack and one millisecond for every
        // other thread, then fails if an AntiAttack thread is still alive.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            thread.join(thread.getName().equals("AntiAttack") ? 1000 : 1);
            assertFalse(thread.getName().equals("AntiAttack") && thread.isAlive());
        }
        // With the plugin stopped, a second join under the same name is not refused.
        assertNotNull(join("Steve"));
        assertNotNull(join("Steve"));
        // An outdated config that holds one user value. The next start must keep Debug, raise the
        // version and add missing defaults such as the same-name message.
        Files.writeString(CONFIG, "Versioning: 1\nDebug: true\n");
        proxy = BungeeCord.start();
        String config = Files.readString(CONFIG);
        assertTrue(config.contains("Debug: true") && config.contains("Versioning: 406") && config.contains("  DenyMessage: §c同名玩家已经在线!"));
    }

    /**
     * Commands from a player without and then with the admin permission, run in restrict mode.
     */
    @Test
    void commands() throws IOException {
        restart();
        UserConnection steve = join("Steve");
        console();
        proxy.handle("Steve /aat");
        proxy.handle("Steve /aat help");
        proxy.handle("Steve /aat rm open");
        // Without the permission, the output of the three commands opens with the help prompt and
        // comes to eight lines in all.
        String text = console();
        assertTrue(text.startsWith("[to Steve] §f§c请输入 /aat help 来查询帮助。\n"));
        assertEquals(8, text.split("\n").length);
        steve.setPermission("AntiAttack.admin", true);
        // The argument * logs every packet class from Steve. packetTrack with no argument turns
        // the logging off, as the next chat shows.
        proxy.handle("Steve /aat packetTrack *");
        proxy.handle("Steve hi");
        assertTrue(console().contains("PacketTrack: PacketClassName:Chat from Steve"));
        proxy.handle("Steve /aat packetTrack");
        console();
        proxy.handle("Steve hi");
        assertFalse(console().contains("PacketTrack"));
        // rm with no subcommand prints five lines.
        proxy.handle("Steve /aat rm");
        assertEquals(5, console().split("\n").length);
        proxy.handle("Steve /aat rm add Zed");
        assertTrue(BCDataManager.RegisteredPlayers.contains("Zed"));
        proxy.handle("Steve /aat rm remove Zed");
        assertFalse(BCDataManager.RegisteredPlayers.contains("Zed"));
        // rm open refuses a name never seen before (Alex), and rm stop lets that name in again.
        proxy.handle("Steve /aat rm open");
        assertNull(join("Alex"));
        proxy.handle("Steve /aat rm stop");
        assertNotNull(join("Alex"));
        proxy.handle("Steve /aat updateOn");
        assertTrue(Files.readString(CONFIG).contains("AutoUpdate: true"));
        console();
        proxy.handle("Steve /aat reload");
        // Alex holds no admin permission, yet still receives the reload notice.
        assertTrue(console().contains("[to Alex] §f§a§l[AntiAttack-BC]§c配置已经重载！"));
    }

    /**
     * The first start, without restrict mode, accepts any name and registers the names that stay
     * online long enough.
     */
    @Test
    void restrictModeRefusesNewNamesPastItsLimits() {
        for (int i = 0; i < 12; i++) {
            assertNotNull(join("First" + i));
        }
        UserConnection stayer = join("Stayer");
        UserConnection leaver = join("Leaver");
        // Stayer stays online across both 30-second steps and ends up registered. Leaver quits
        // after the first step and is not registered.
        advance(30);
        proxy.handle("quit Leaver");
        advance(30);
        assertTrue(BCDataManager.RegisteredPlayers.contains("Stayer"));
        assertFalse(BCDataManager.RegisteredPlayers.contains("Leaver"));
        restart();
        // After the restart, with unregistered names: New1 to New5 get in, New6 to New10 are
        // refused with the restrict-mode message, and New11 is refused without that message.
        for (int i = 1; i <= 11; i++) {
            console();
            UserConnection player = join("New" + i);
            assertEquals(i <= 5, player != null);
            assertEquals(i > 5 && i <= 10, console().contains("戒备模式"));
        }
        // A registered name still gets in after unregistered names have been refused.
        assertNotNull(join("Stayer"));
    }

    /**
     * Each module's limit is checked in turn: same name, login frequency, pings per address and
     * over all addresses, handshakes and tab completion. A 30-second summary then reaches only the
     * console and the admin.
     */
    @Test
    void modulesRefusePastTheirLimitsAndTheBoardcastSumsUp() {
        UserConnection admin = join("Admin");
        admin.setPermission("AntiAttack.admin", true);
        UserConnection steve = join("Steve");
        console();
        // The same name from another address, while Steve is online, is refused.
        assertNull(proxy.join("Steve", null, "10.0.1.1"));
        assertTrue(console().contains("同名玩家已经在线"));
        // Two logins from one address in quick succession: the second is refused until three
        // seconds have passed.
        assertNotNull(proxy.join("Alex", null, "10.0.1.2"));
        assertNull(proxy.join("Bob", null, "10.0.1.2"));
        assertTrue(console().contains("登录过于频繁"));
        advance(3);
        assertNotNull(proxy.join("Bob", null, "10.0.1.2"));
        for (int i = 1; i <= 6; i++) {
            assertEquals(i <= 5, ping("10.0.2.1"));
        }
        assertTrue(ping("10.0.2.2"));
        // i starts at 8 because seven pings have already been sent, so i is the running count.
        // Pings 8 to 50 from fresh addresses are answered, and the 51st is refused even though its
        // address is new.
        for (int i = 8; i <= 51; i++) {
            assertEquals(i <= 50, ping("10.0.3." + i));
        }
        ClientConnection client = new ClientConnection("10.0.4.1", null);
        // Handshakes from one address. Each of the first ten leaves its connection open, and a new
        // client is made for the next round. The eleventh connection is closed, and the loop ends
        // on it.
        for (int i = 1; i <= 11; i++) {
            client.send(new Handshake(ClientConnection.VERSION, "localhost", 25577, 2));
            assertEquals(i <= 10, client.proxySide.isOpen());
            client = i <= 10 ? new ClientConnection("10.0.4.1", null) : client;
        }
        // Of sixteen tab completions, five are answered. A single kick then removes Steve from the
        // proxy.
        for (int i = 1; i <= 16; i++) {
            steve.client.send(new TabCompleteRequest("/a", false, false, 0));
        }
        assertEquals(5, received(steve, TabCompleteResponse.class));
        assertEquals(1, received(steve, Kick.class));
        assertNull(proxy.getPlayer("Steve"));
        assertFalse(console().contains("InitialHandler has"));
        advance(30);
        // After 30 seconds one summary line goes to the console and to the admin, but not to Alex,
        // who lacks the permission.
        String summary = "§b[AntiAttack]§r§e过去30秒内拦截了§c6§e次连接, 来自§c6§e个地址: §c";
        String text = console();
        assertTrue(text.contains("[to CONSOLE] §f" + summary));
        assertTrue(text.contains("[to Admin] §f" + summary));
        assertFalse(text.contains("[to Alex]"));
        advance(1);
        assertTrue(ping("10.0.3.99"));
        advance(4);
        assertTrue(ping("10.0.2.1"));
    }

    /**
     * Per-packet limits, keyed by regex. The key [\s\S]* matches every packet class, and \|
     * matches the literal pipe in the brand channel, which is set to kick on its first message.
     */
    @Test
    void packetFloodIsDroppedThenKicked() {
        set("AntiPacketFloodAttack.PacketLimit.[\\s\\S]*.cancel", 2, "AntiPacketFloodAttack.PacketLimit.[\\s\\S]*.kick", 4,
                "AntiPacketFloodAttack.PacketLimit.PluginMessage:MC\\|Brand:[\\s\\S]*", "KICK");
        UserConnection steve = join("Steve");
        // Five chats: hello1 and hello2 reach the chat, later ones are dropped, and within the
        // five Steve is kicked with the packet class named in the reason.
        for (int i = 1; i <= 5; i++) {
            proxy.handle("Steve hello" + i);
        }
        String text = console();
        assertTrue(text.contains("<Steve> hello2") && !text.contains("<Steve> hello3"));
        assertTrue(text.contains("Steve lost connection: §f§b[AntiAttack]§r§c数据包过多: PacketClassName:Chat"));
        assertNull(proxy.getPlayer("Steve"));
        // The kick reason shows the channel followed by the payload bytes, [1,2].
        join("Alex").client.send(new PluginMessage("MC|Brand", new byte[] {1, 2}, false));
        assertTrue(console().contains("数据包过多: PluginMessage:MC|Brand:[1,2]"));
    }

    @Test
    void selfUpdateReplacesThePluginFileOnlyWhenOn() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back for the URL. The handler answers
        // every request with the two bytes v2.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/AntiAttack.jar", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("v2".getBytes());
            exchange.close();
        });
        server.start();
        File jar = File.createTempFile("AntiAttack", ".jar");
        jar.deleteOnExit();
        Files.writeString(jar.toPath(), "v1");
        // Points the plugin's private file field at a temporary file holding v1, so the download's
        // target can be read back.
        Field file = Plugin.class.getDeclaredField("file");
        file.setAccessible(true);
        file.set(AntiAttackBC.mainPlugin, jar);
        // Cleared before set, whose reload must leave the file at v1 while AutoUpdate is still
        // off.
        BCNetworker.donotupdate = false;
        set("AntiAttack.UpdateURL", "http://localhost:" + server.getAddress().getPort() + "/AntiAttack.jar");
        assertEquals("v1", Files.readString(jar.toPath()));
        proxy.handle("/aat updateOn");
        // Cleared again after updateOn, before the reload that performs the download.
        BCNetworker.donotupdate = false;
        proxy.handle("/aat reload");
        // The HTTP server is stopped before the file is read, so the download has already finished
        // inside the reload command.
        server.stop(0);
        assertEquals("v2", Files.readString(jar.toPath()));
        assertTrue(console().contains("自动更新"));
    }

    @Test
    void restrictCountDecaysAndFloodWindowsEnd() throws InterruptedException {
        restart();
        // Starting from 25, the restrict-mode join count reads 10, then 5, then 0 after successive
        // five-second steps.
        AntiAttackBC.mainPlugin.restrictMode.TimerNewJoinCount = 25;
        for (int expected : new int[] {10, 5, 0}) {
            advance(5);
            assertEquals(expected, AntiAttackBC.mainPlugin.restrictMode.TimerNewJoinCount);
        }
        // One counter keeps a separate count per name. Steve's second count cancels and his third
        // kicks, while Alex's first passes. After a 500 ms sleep Steve passes again.
        CommonFloodPacketCounter counter = new CommonFloodPacketCounter(1, 2, 200);
        assertEquals(CountResult.PASS, counter.count("Steve"));
        assertEquals(CountResult.CANCEL, counter.count("Steve"));
        assertEquals(CountResult.PASS, counter.count("Alex"));
        assertEquals(CountResult.KICK, counter.count("Steve"));
        Thread.sleep(500);
        assertEquals(CountResult.PASS, counter.count("Steve"));
    }
}
