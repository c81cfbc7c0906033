/*
 * Turns off keeping spawn chunks in memory. At init this is done for each existing world that has
 * no players in it; afterwards it is done for every newly loaded world, whether or not it has
 * players. Each world changed is logged.
 */
package com.solvania.minecraft.JustOptimize.Module;

import com.solvania.minecraft.JustOptimize.JustOptimize;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class NoKeepChunk implements Listener
{
    private static NoKeepChunk Instance;

    public static void init()
    {
        Instance = new NoKeepChunk();
        Bukkit.getPluginManager().registerEvents(Instance, JustOptimize.MainPlugin);
        for (World world : Bukkit.getWorlds())
        {
            // A world with players in it at enable time keeps its spawn chunks loaded, and this
            // class does not return to that world later.
            if (world.getPlayers().isEmpty())
            {
                world.setKeepSpawnInMemory(false);
                JustOptimize.MainPlugin.getLogger().info("世界 " + world.getName() + " 保持的内存被释放了");
            }
        }
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event)
    {
        event.getWorld().setKeepSpawnInMemory(false);
        JustOptimize.MainPlugin.getLogger().info("世界 " + event.getWorld().getName() + " 保持的内存被释放了");
    }
}
