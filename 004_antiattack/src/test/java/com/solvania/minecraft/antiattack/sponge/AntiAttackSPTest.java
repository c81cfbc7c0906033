/*
 * Runs the same plugin checks on an in-process Sponge server. Before each test it deletes config
 * and data, writes a profile cache that names Steve, captures standard output and starts the
 * server with the plugin class. Time moves only by ticking the server scheduler. Unlike the proxy
 * tests, restrict-mode refusals appear here without a restart.
 */
package com.solvania.minecraft.antiattack.sponge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.server.SpongeVanilla;

class AntiAttackSPTest {
    private static final Path CONFIG = Path.of("config/AntiAttack/config.yml");
    private static final Path DATA = Path.of("config/AntiAttack/data.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private SpongeVanilla server;
    private int ips;

    /** A first run on a server whose profile cache knows Steve. */
    @BeforeEach
    void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(DATA);
        // The cached profile makes Steve a known player, and the data file lists him after this
        // first start.
        Files.writeString(Path.of("usercache.json"), "[{\"uuid\":\"00000000-0000-0000-0000-000000000001\",\"name\":\"Steve\"}]");
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = SpongeVanilla.start(AntiAttackSP.class.getName());
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    private String console() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private Player join(String name) {
        // Pre-increment, so the first join in a test comes from 10.0.0.1.
        return server.join(name, null, "10.0.0." + ++ips);
    }

    private void advance(int seconds) {
        // Runs twenty scheduler ticks per second asked, so advance(3) runs 60 ticks.
        for (int i = 0; i < seconds * 20; i++) {
            server.scheduler.tick();
        }
    }

    /**
     * Checks the startup log order, the files written at enable, saving and task cancellation at
     * stop, and the upgrade of an outdated config.
     */
    @Test
    void gameStatesWriteFilesAndStopSaves() throws IOException {
        String log = console();
        // The version line must print before the enabled line, and Done! before the closing
        // greeting.
        assertTrue(log.indexOf("版本号是406") < log.indexOf("Done!启用完毕!") && log.indexOf("Done!") < log.indexOf("Have A Good Day"));
        assertTrue(Files.readString(CONFIG).contains("Versioning: 406"));
        assertTrue(Files.readString(DATA).contains("- Steve"));
        server.handle("/aat rm add Zed");
        server.stop();
        assertTrue(Files.readString(DATA).contains("- Zed"));
        // After stop, no scheduled task belongs to the plugin.
        assertTrue(server.scheduler.getScheduledTasks(AntiAttackSP.mainPlugin).isEmpty());
        // After stop, the same name joins twice and both joins succeed.
        assertNotNull(server.join("Alex", null, "10.0.0.1"));
        assertNotNull(server.join("Alex", null, "10.0.0.1"));
        // The cache is emptied, so the two registered players counted next are the Steve and Zed
        // saved in the data file.
        Files.writeString(Path.of("usercache.json"), "[]");
        Files.writeString(CONFIG, "Versioning: 1\nDebug: true\n");
        server = SpongeVanilla.start(AntiAttackSP.class.getName());
        assertEquals(2, SPDataManager.RegisteredPlayers.size());
        assertTrue(SPConfigManager.isDebugMode && Files.readString(CONFIG).contains("Versioning: 406"));
    }

    @Test
    void commands() throws IOException {
        Player steve = join("Steve");
        Player alex = join("Alex");
        console();
        server.handle("Steve /aat");
        server.handle("Steve /aat help");
        server.handle("Steve /aat rm open");
        String text = console();
        assertTrue(text.startsWith("[to Steve] §c请输入 /aat help 来查询帮助。\n"));
        // Without the permission, the three commands produce seven lines here, against eight on
        // the proxy.
        assertEquals(7, text.split("\n").length);
        steve.permissions.add("AntiAttack.admin");
        server.handle("Steve /aat rm");
        assertEquals(5, console().split("\n").length);
        server.handle("Steve /aat rm add Zed");
        server.handle("Steve /aat rm add Ann");
        server.handle("Steve /aat rm remove Zed");
        assertFalse(SPDataManager.RegisteredPlayers.contains("Zed"));
        server.handle("Steve /aat rm open");
        assertNull(join("Bob"));
        server.handle("Steve /aat rm stop");
        assertNotNull(join("Bob"));
        server.handle("Steve /aat updateOn");
        assertTrue(Files.readString(CONFIG).contains("AutoUpdate: true"));
        // String.replace changes every occurrence of Limit: 5 in the file to 0. After the reload,
        // a ping from an address never seen before is refused.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("Limit: 5", "Limit: 0"));
        console();
        server.handle("Steve /aat reload");
        assertTrue(console().contains("[to Alex] §a§l[AntiAttack-SP]§c配置已经重载！"));
        assertFalse(server.ping("10.0.9.1"));
        // Stop writes Ann, who was added by command, into the data file.
        server.stop();
        assertTrue(Files.readString(DATA).contains("- Ann"));
    }

    @Test
    void restrictModeRefusesNewNamesPastItsLimits() {
        // New1 to New5 join, New6 to New10 are refused with the restrict-mode message, and New11
        // is refused without it. Steve, known from the cache, still joins.
        for (int i = 1; i <= 11; i++) {
            console();
            assertEquals(i <= 5, join("New" + i) != null);
            assertEquals(i > 5 && i <= 10, console().contains("戒备模式"));
        }
        assertNotNull(join("Steve"));
        // New1 stays online across both 30-second steps and is registered. New2 quits after the
        // first step and is not. Late then gets in.
        advance(30);
        server.handle("quit New2");
        advance(30);
        assertTrue(SPDataManager.RegisteredPlayers.contains("New1"));
        assertFalse(SPDataManager.RegisteredPlayers.contains("New2"));
        assertNotNull(join("Late"));
    }

    @Test
    void modulesRefusePastTheirLimitsAndTheBoardcastSumsUp() {
        Player admin = join("Admin");
        admin.permissions.add("AntiAttack.admin");
        Player steve = join("Steve");
        console();
        assertNull(server.join("Steve", null, "10.0.1.1"));
        assertTrue(console().contains("同名玩家已经在线"));
        assertNotNull(server.join("Alex", null, "10.0.1.2"));
        assertNull(server.join("Bob", null, "10.0.1.2"));
        assertTrue(console().contains("登录过于频繁"));
        advance(3);
        assertNotNull(server.join("Bob", null, "10.0.1.2"));
        // Eleven pings from one address, of which five are answered.
        for (int i = 1; i <= 11; i++) {
            assertEquals(i <= 5, server.ping("10.0.2.1"));
        }
        assertTrue(server.ping("10.0.2.2"));
        // After its ping flood, that address is refused for logins too.
        assertNull(server.join("Carl", null, "10.0.2.1"));
        // Tab completion answers five of sixteen requests, and Steve is then gone.
        for (int i = 1; i <= 16; i++) {
            assertEquals(i <= 5, steve.tabComplete());
        }
        assertFalse(server.getPlayer("Steve").isPresent());
        // 3 + 27 = 30 seconds into the test the first summary prints, to the server console and
        // the admin but not to Alex.
        advance(27);
        String summary = "§b[AntiAttack]§r§e过去30秒内拦截了§c10§e次连接, 来自§c4§e个地址: §c";
        String text = console();
        assertTrue(text.contains("[to Server] " + summary) && text.contains("[to Admin] " + summary));
        assertFalse(text.contains("[to Alex]"));
        assertTrue(server.ping("10.0.2.1"));
    }

    @Test
    void selfUpdateOnTheFirstTickReplacesThePluginFile() throws Exception {
        // Port 0 lets the OS pick a free port. The handler answers every request with the two
        // bytes v2.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/AntiAttack.jar", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("v2".getBytes());
            exchange.close();
        });
        http.start();
        File jar = File.createTempFile("AntiAttack", ".jar");
        jar.deleteOnExit();
        Files.writeString(jar.toPath(), "v1");
        // Points the plugin file at a temporary jar holding v1, so the replacement can be read
        // back.
        AntiAttackSP.PluginFile = jar;
        SPConfigManager.set("AntiAttack.UpdateURL", "http://localhost:" + http.getAddress().getPort() + "/AntiAttack.jar");
        server.handle("/aat updateOn");
        // One second is 20 ticks, and the file holds v2 once they have run.
        advance(1);
        http.stop(0);
        assertEquals("v2", Files.readString(jar.toPath()));
    }
}
