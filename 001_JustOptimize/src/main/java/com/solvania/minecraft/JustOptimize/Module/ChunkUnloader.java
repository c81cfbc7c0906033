/*
 * Unloads loaded chunks that no player is using. Each world has its own scan timer that runs every
 * 200 ticks, after a random first delay of 0 to 199 ticks, and queues every loaded chunk that
 * isChunkInUse reports as unused. A separate timer runs every tick and drains that shared queue,
 * unloading each chunk and adding it to Count. Worlds present at init get a scan task at once, and
 * worlds loaded later get one through onWorldLoad.
 */
package com.solvania.minecraft.JustOptimize.Module;

import com.solvania.minecraft.JustOptimize.JustOptimize;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class ChunkUnloader implements Runnable, Listener
{
    public static ChunkUnloader Instance;

    public static void init()
    {
        Instance = new ChunkUnloader();
        // Drains the queue every tick on the server thread.
        Bukkit.getScheduler().runTaskTimer(JustOptimize.MainPlugin, Instance, 1L, 1L);
        Bukkit.getPluginManager().registerEvents(Instance, JustOptimize.MainPlugin);
        for (World world : Bukkit.getWorlds())
        {
            Instance.enableModule(world);
        }
    }

    /**
     * The scan adds chunks while the drain task polls them.
     */
    private ConcurrentLinkedQueue<Chunk> ChunkQueue = new ConcurrentLinkedQueue<>();
    /**
     * This is the running total of chunks polled from the queue, read by the chunkunloader
     * command. It goes up for every polled chunk, whatever unload returns.
     */
    public int Count = 0;

    // Periodically scans the world on the server thread and queues unused chunks for unloading
    private void enableModule(final World world)
    {
        Bukkit.getScheduler().runTaskTimer(JustOptimize.MainPlugin, new Runnable()
        {
            @Override
            public void run()
            {
                for (Chunk chunk : world.getLoadedChunks())
                {
                    // A chunk can be queued again by a later scan if it is still loaded and unused
                    // when that scan runs.
                    if (!world.isChunkInUse(chunk.getX(), chunk.getZ()))
                    {
                        ChunkQueue.add(chunk);
                    }
                }
            }
        }, new Random().nextInt(200), 200L);
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event)
    {
        enableModule(event.getWorld());
    }

    @Override
    public void run()
    {
        // Polling until the queue is empty means that everything queued so far is unloaded within
        // this single tick.
        while (!ChunkQueue.isEmpty())
        {
            ChunkQueue.poll().unload();
            Count++;
        }
    }
}
