package com.solvania.minecraft.uuidconfirmer.bungee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.UserConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UUIDConfirmerBCTest {

    private static final UUID FIRST = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final UUID SECOND = UUID.fromString("00000000-0000-0000-0000-000000000002");

    /**
     * This path is relative, so it is resolved against the working directory the tests run in.
     */
    private final File dataFile = new File("plugins/UUIDConfirmer/data.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private BungeeCord proxy;

    @BeforeEach
    void start() {
        // Deleting the file first means enable must create it, and no binding left by an earlier
        // test survives.
        dataFile.delete();
        // Autoflush is on, so every printed line is already in the buffer when console() reads it.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        proxy = BungeeCord.start();
    }

    @AfterEach
    void stop() {
        // The proxy is null here when a test has already stopped it itself.
        if (proxy != null) {
            proxy.stop();
        }
        System.setOut(stdout);
    }

    /**
     * Returns what was printed since the last call and clears the buffer, so each assertion sees
     * only the steps after it.
     */
    private String console() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private String data() throws IOException {
        return Files.readString(dataFile.toPath());
    }

    @Test
    void enableCreatesDataFile() {
        assertTrue(dataFile.isFile());
    }

    @Test
    void firstLoginBindsNameToUuidAndOthersAreRefused() throws IOException {
        assertNotNull(proxy.join("Steve", FIRST, null));
        // The name is stored lower-cased, so "Steve" is recorded as "steve".
        assertTrue(data().contains("steve: " + FIRST));
        assertNotNull(proxy.join("steve", FIRST, null));
        console();
        // A null connection means the join was refused. "STEVE" lower-cases to "steve", which is
        // bound to FIRST, so SECOND is rejected.
        assertNull(proxy.join("STEVE", SECOND, null));
        assertTrue(console().contains("STEVE lost connection: §f§b[验证]§cUUID/ID不配对"));
    }

    @Test
    void commandsReadAndChangeRecordsWithPermission() {
        UserConnection bob = proxy.join("Bob", null, null);
        console();
        proxy.handle("/uuidc");
        assertEquals("[to CONSOLE] §f§c请输入 /uuidc help 来查询帮助\n", console());
        proxy.handle("Bob /uuidc help");
        assertEquals(5, console().split("\n").length);
        proxy.handle("Bob /uuidc put Alex " + FIRST);
        proxy.handle("Bob /uuidc get steve");
        // Without the permission, put and get print nothing at all.
        assertEquals("", console());

        bob.setPermission("UUIDConfirmer.admin", true);
        proxy.handle("Bob /uuidc put Alex " + FIRST);
        proxy.handle("Bob /uuidc put Alex");
        proxy.handle("Bob /uuidc get alex");
        // Only one confirmation appears, so the put with no UUID printed nothing.
        assertEquals("[to Bob] §f§a改动已生效\n[to Bob] §f查询结果: " + FIRST + "\n", console());
        // alex is now bound to FIRST, so a join with SECOND is refused.
        assertNull(proxy.join("alex", SECOND, null));
        console();
        proxy.handle("/uuidc remove ALEX");
        proxy.handle("/uuidc remove");
        proxy.handle("/uuidc get alex");
        // Removing "ALEX" clears the lower-case record, and the empty get result shows it is gone.
        assertEquals("[to CONSOLE] §f§a改动已生效\n[to CONSOLE] §f查询结果: \n", console());
    }

    @Test
    void disableSavesCommandEdits() throws IOException {
        proxy.handle("/uuidc put Alex " + FIRST);
        // The command edit stays in memory, so the file is still empty until the proxy is stopped.
        assertTrue(data().isEmpty());
        proxy.stop();
        // Set to null so that stop() after the test does not stop the proxy a second time.
        proxy = null;
        assertTrue(data().contains("alex: " + FIRST));
    }
}
