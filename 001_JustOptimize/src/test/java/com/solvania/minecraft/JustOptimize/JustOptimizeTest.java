/*
 * Drives the plugin through a started server in each test. Console output is captured into a
 * buffer before start, commands are fed in through the server's handle method, and scheduler ticks
 * are pumped until a condition holds. Each test starts its own server and main world and stops it
 * afterwards, then restores standard output. The checks cover the module instances, command
 * replies, chunk keeping and release, unloading of chunks no one uses, spawn memory release for
 * worlds loaded later, and entity clearing when a chunk loads.
 */
package com.solvania.minecraft.JustOptimize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.JustOptimize.Module.ChunkKeeper;
import com.solvania.minecraft.JustOptimize.Module.ChunkUnloader;
import com.solvania.minecraft.JustOptimize.Module.LoadClear;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JustOptimizeTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private CraftServer server;
    private World world;

    @BeforeEach
    void start()
    {
        // Output is redirected before the server starts, so the start-up log lines land in the
        // buffer that enableStartsEveryModule reads.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = CraftServer.start();
        // The first loaded world is the main one where the tests place chunks and entities.
        world = server.worlds.get(0);
    }

    @AfterEach
    void stop()
    {
        // Stopping before System.out is restored keeps any shutdown output in the buffer rather
        // than on the real console.
        server.stop();
        System.setOut(stdout);
    }

    private String console()
    {
        // Resetting after the read means each call returns only what was printed since the
        // previous call; calling it and discarding the result clears the buffer before a command.
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private void tickUntil(BooleanSupplier done) throws InterruptedException
    {
        // Pumps at most 2000 ticks, pausing 1 ms after each, and stops early once the condition
        // holds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
        {
            server.scheduler.tick();
            Thread.sleep(1);
        }
        // Checks again after the loop, so a condition still false after 2000 ticks fails the test
        // instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    @Test
    void enableStartsEveryModule()
    {
        assertNotNull(ChunkUnloader.Instance);
        assertNotNull(ChunkKeeper.Instance);
        assertNotNull(LoadClear.Instance);
        // No command has run yet, so the buffer holds only the plugin's start-up log.
        String log = console();
        assertTrue(log.contains("[JustOptimize] 插件即将启动..."));
        assertTrue(log.contains("[JustOptimize] 世界 world 保持的内存被释放了"));
    }

    @Test
    void commandsAnswerWithTheirFigures()
    {
        // Discards the start-up log so that the first exact comparison sees only the reply to /jo.
        console();
        server.handle("/jo");
        assertEquals("[to CONSOLE] §e------§dJustOptimize§e------\n[to CONSOLE] §c/jo help 查阅帮助\n", console());
        server.handle("/justoptimize");
        assertTrue(console().contains("§c/justoptimize help 查阅帮助"));
        server.handle("/jo help");
        // The help reply is exactly five lines, header included, counted by splitting on newlines.
        assertEquals(5, console().split("\n").length);
        server.handle("/jo chunkkeeper");
        assertTrue(console().contains("§b总计有§c0§b个区块被保持"));
        server.handle("/jo chunkunloader");
        assertTrue(console().contains("§b累积有§a0§b个区块被卸载"));
        server.handle("/jo nokeepchunk");
        // One world was released at start, so this figure is 1 while the other counters are still
        // 0.
        assertTrue(console().contains("§b累积节约了§a1§b个世界的常驻内存"));
        server.handle("/jo loadclear");
        assertTrue(console().contains("§b累积清理了§a0§b个实体"));
        server.handle("/jo nothing");
        // An unknown subcommand gets only the header line.
        assertEquals("[to CONSOLE] §e------§dJustOptimize§e------\n", console());
    }

    @Test
    void chunkKeeperHoldsVisitedChunksAndReleasesThemOnDecay() throws InterruptedException
    {
        CraftPlayer steve = server.join("Steve", null, null);
        Chunk visited = steve.getLocation().getChunk();
        // The keeper registers the chunk only after some ticks, so the test waits until
        // ChunkCounter holds it.
        tickUntil(() -> ChunkKeeper.Instance.ChunkCounter.containsKey(visited));
        // A kept chunk refuses to unload and reports itself as force-loaded.
        assertFalse(visited.unload());
        assertTrue(visited.isForceLoaded());

        // A teleport 200 blocks away puts the player in a different chunk, so the first one is no
        // longer visited.
        steve.teleport(new Location(world, 200, 64, 200));
        Chunk other = steve.getLocation().getChunk();
        tickUntil(() -> ChunkKeeper.Instance.ChunkCounter.containsKey(other));
        // Once the new chunk is registered, the old one has left the counter and lost its
        // force-load, so unloading it now succeeds.
        assertFalse(ChunkKeeper.Instance.ChunkCounter.containsKey(visited));
        assertFalse(visited.isForceLoaded());
        assertTrue(visited.unload());
    }

    @Test
    void chunkUnloaderUnloadsChunksNotInUseInEveryWorld() throws InterruptedException
    {
        CraftPlayer steve = server.join("Steve", null, null);
        Chunk unused = world.getChunkAt(5, 5);
        // Chunk (5, 5) has no player on it, and the unloader must unload it within the tick budget
        // while the player's own chunk stays loaded.
        tickUntil(() -> !unused.isLoaded());
        assertTrue(steve.getLocation().getChunk().isLoaded());
        assertTrue(ChunkUnloader.Instance.Count >= 1);

        // A world loaded after start is covered by the unloader as well.
        Chunk later = server.loadWorld("world_nether").getChunkAt(1, 1);
        tickUntil(() -> !later.isLoaded());
    }

    @Test
    void noKeepChunkReleasesWorldsLoadedLater()
    {
        // Both the world present at start and a world loaded afterwards have spawn-in-memory
        // turned off.
        assertFalse(world.getKeepSpawnInMemory());
        assertFalse(server.loadWorld("world_the_end").getKeepSpawnInMemory());
    }

    @Test
    void loadClearRemovesAllButKeptKinds()
    {
        Location at = new Location(world, 50, 64, 50);
        // Ten kinds of entity are spawned in one chunk, and only the zombie is expected to be
        // cleared.
        for (EntityType type : new EntityType[] {EntityType.PIG, EntityType.MINECART, EntityType.PAINTING, EntityType.ITEM_FRAME, EntityType.ARMOR_STAND, EntityType.VILLAGER, EntityType.BOAT, EntityType.IRON_GOLEM, EntityType.SNOWMAN, EntityType.ZOMBIE})
        {
            world.spawnEntity(at, type);
        }
        Chunk chunk = at.getChunk();
        // Unloading and loading the chunk again sets off the load clear once, which is counted in
        // LoadClear.Instance.Count.
        assertTrue(chunk.unload());
        chunk.load();
        assertEquals(1, LoadClear.Instance.Count);
        // Nine of the ten entities remain, and the loop below checks that none of them is a
        // zombie.
        assertEquals(9, chunk.getEntities().length);
        for (Entity ent : chunk.getEntities())
        {
            assertFalse(ent.getType() == EntityType.ZOMBIE);
        }
    }
}
