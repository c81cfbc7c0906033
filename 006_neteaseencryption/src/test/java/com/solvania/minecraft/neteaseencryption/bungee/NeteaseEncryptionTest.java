/*
 * Tests the login-encryption plugin on an in-process proxy that also runs the AntiAttack and
 * UUID-confirming plugins. A local sign-in service, started once before all tests on a free port,
 * answers the checks. Each test clears this plugin's config and the UUID confirmer's data,
 * captures output and starts a fresh proxy. Tests call point to aim the plugin's api and gameId
 * before logging anyone in.
 */
package com.solvania.minecraft.neteaseencryption.bungee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.uuidconfirmer.bungee.UUIDConfirmerBC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.LoginSuccess;
import netease.SignInService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NeteaseEncryptionTest {
    private static final Path CONFIG = Path.of("plugins/NeteaseEncryption/config.yml");
    private static SignInService service;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private BungeeCord proxy;
    private int ips;

    @BeforeAll
    static void serve() throws IOException {
        // Port 0 picks a free port, which point reads back. Tests pass gameId 4661 to be accepted
        // by this service and 9999 to be refused.
        service = new SignInService(0, "4661");
    }

    @AfterAll
    static void unserve() {
        service.server.stop(0);
    }

    @BeforeEach
    void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(Path.of("plugins/UUIDConfirmer/data.yml"));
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
        out.reset();
        return text;
    }

    /** Sets api (null: the sign-in stand-in's) and gameId, then /aat reload registers a listener that reads them. */
    private void point(String api, String gameId) {
        // A null api becomes this service's /check URL on its bound port.
        NeteaseEncryption.mainPlugin.configManager.config.set("api", api != null ? api : "http://localhost:" + service.server.getAddress().getPort() + "/check");
        NeteaseEncryption.mainPlugin.configManager.config.set("gameId", gameId);
        proxy.handle("/aat reload");
        console();
    }

    private UserConnection join(String name) {
        return proxy.join(name, null, "10.0.0." + ++ips);
    }

    @Test
    void enableWritesDefaultsAndReloadRegistersAgain() throws IOException {
        String config = Files.readString(CONFIG);
        // Defaults written at enable: version and api on consecutive lines, and a placeholder
        // gameId.
        assertTrue(config.contains("version: 102\napi: http://x19authexpr.nie.netease.com/check\n") && config.contains("gameId: YOUR_GAME_ID"));
        // The plugin's listener is in the AntiAttack protocol handler's list both at enable and
        // after an AntiAttack reload, which prints the re-registration notice.
        assertTrue(AntiAttackBC.mainPlugin.protocolHandler.packetListeners.stream().anyMatch(PacketListener.class::isInstance));
        proxy.handle("/aat reload");
        assertTrue(console().contains("已重新注册包监听器"));
        assertTrue(AntiAttackBC.mainPlugin.protocolHandler.packetListeners.stream().anyMatch(PacketListener.class::isInstance));
    }

    @Test
    void loginFinishesUnderTheProfileOverCiphers() {
        point(null, "4661");
        UserConnection steve = join("Steve");
        // The success log carries the player's UUID without dashes as its id.
        String id = steve.getPendingConnection().getUniqueId().toString().replace("-", "");
        assertTrue(console().contains("Steve 认证成功:{\"id\":\"" + id + "\",\"name\":\"Steve\"}"));
        // The client's first packet is the encryption request and its second the login success, so
        // login completes only after the encryption step.
        assertInstanceOf(EncryptionRequest.class, steve.client.received.get(0));
        assertInstanceOf(LoginSuccess.class, steve.client.received.get(1));
        // A chat after login still arrives, so traffic keeps flowing once the ciphers are in
        // place.
        proxy.handle("Steve hello");
        assertTrue(console().contains("<Steve> hello"));
    }

    @Test
    void refusedOrUnreachableCheckDisconnects() {
        // With gameId 9999 the service refuses, and the join fails with the refusal reason.
        point(null, "9999");
        assertNull(join("Steve"));
        assertTrue(console().contains("Steve lost connection: §f网易认证失败: 网易返回的认证结果是拒绝"));
        // Nothing answers on localhost port 1, so the join fails with the unreachable-server
        // reason.
        point("http://localhost:1/check", "4661");
        assertNull(join("Steve"));
        assertTrue(console().contains("Steve lost connection: §f网易认证失败: 无法从服务端连接到网易认证服务器"));
    }

    @Test
    void uuidConfirmerBindsTheSignedInUuid() {
        point(null, "4661");
        UserConnection alex = join("Alex");
        // The confirmer stores the signed-in UUID under the lower-cased name.
        assertEquals(alex.getPendingConnection().getUniqueId().toString(), UUIDConfirmerBC.mainPlugin.dataManager.data.getString("Player.alex"));
    }
}
