/*
 * Keeps often-visited chunks force-loaded. Every 200 ticks, after a random first delay of 0 to 199
 * ticks, run lowers each tracked chunk's score by one and releases the chunks that reach zero. It
 * then adds one point for each online player standing in a chunk. When a tracked chunk starts to
 * unload and its score is at least the number of online players, onUnload marks it force-loaded.
 * The score map is shared by both methods and read by the chunkkeeper command.
 */
package com.solvania.minecraft.JustOptimize.Module;

import com.solvania.minecraft.JustOptimize.JustOptimize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkKeeper implements Runnable, Listener
{
    public static ChunkKeeper Instance;

    public static void init()
    {
        Instance = new ChunkKeeper();
        Bukkit.getPluginManager().registerEvents(Instance, JustOptimize.MainPlugin);
        Bukkit.getScheduler().runTaskTimer(JustOptimize.MainPlugin, Instance, new Random().nextInt(200), 200L);
    }

    /**
     * After run finishes, every entry holds a score of at least 1, because chunks that reach zero
     * are removed and new entries start at 0 and are then raised to 1.
     */
    public HashMap<Chunk, Integer> ChunkCounter = new HashMap<>();

    @EventHandler
    public void onUnload(ChunkUnloadEvent event)
    {
        Chunk ck = event.getChunk();
        if (ChunkCounter.containsKey(ck))
        {
            // With 3 players online, a chunk scoring 3 or more is force-loaded. With no players
            // online, any tracked chunk qualifies, since every score is at least 1.
            if (ChunkCounter.get(ck) >= Bukkit.getOnlinePlayers().size())
            {
                ck.setForceLoaded(true);
            }
        }
    }

    @Override
    public void run()
    {
        // Decay every tracked chunk; release those no longer visited
        for (Iterator<Chunk> iter = ChunkCounter.keySet().iterator(); iter.hasNext(); )
        {
            Chunk ck = iter.next();
            // For example, a chunk with score 2 that nobody stands in drops to 1 on this pass and
            // is un-force-loaded and removed on the next. Removal goes through the iterator so the
            // loop can continue.
            ChunkCounter.put(ck, ChunkCounter.get(ck) - 1);
            if (ChunkCounter.get(ck) <= 0)
            {
                ck.setForceLoaded(false);
                iter.remove();
            }
        }
        // Count the chunks players are currently standing in
        for (Player p : Bukkit.getOnlinePlayers())
        {
            // Two players in the same chunk add 2 to it in one pass, so a chunk's score rises only
            // while its visits outpace the decay of one per pass.
            if (!ChunkCounter.containsKey(p.getLocation().getChunk()))
            {
                ChunkCounter.put(p.getLocation().getChunk(), 0);
            }
            ChunkCounter.put(p.getLocation().getChunk(), ChunkCounter.get(p.getLocation().getChunk()) + 1);
        }
    }
}
