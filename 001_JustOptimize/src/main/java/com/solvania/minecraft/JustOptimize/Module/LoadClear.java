/*
 * Removes unwanted entities from each chunk as it loads, adding each removal to Count for the
 * loadclear command. init registers the single listener. onLoad walks the chunk's entity array and
 * skips every entity that matches a kept category, removing the rest.
 */
package com.solvania.minecraft.JustOptimize.Module;

import com.solvania.minecraft.JustOptimize.JustOptimize;

import org.bukkit.Bukkit;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * On every chunk load, removes each entity in it except animals, minecarts, paintings, item frames,
 * armor stands, villagers, boats and golems.
 */
public class LoadClear implements Listener
{
    public static LoadClear Instance;

    public static void init()
    {
        Instance = new LoadClear();
        Bukkit.getPluginManager().registerEvents(Instance, JustOptimize.MainPlugin);
    }

    /**
     * This is the total number of removals since the plugin was enabled; nothing resets it.
     */
    public int Count = 0;

    @EventHandler
    public void onLoad(ChunkLoadEvent event)
    {
        for (Entity ent : event.getChunk().getEntities())
        {
            // Animals and Minecart are type checks, so all their subtypes, such as cows or hopper
            // minecarts, are kept. The later checks compare exact EntityType values.
            if (ent instanceof Animals)
            {
                continue;
            }
            if (ent instanceof Minecart)
            {
                continue;
            }
            if (ent.getType() == EntityType.PAINTING)
            {
                continue;
            }
            if (ent.getType() == EntityType.ITEM_FRAME)
            {
                continue;
            }
            if (ent.getType() == EntityType.ARMOR_STAND)
            {
                continue;
            }
            if (ent.getType() == EntityType.VILLAGER || ent.getType() == EntityType.BOAT || ent.getType() == EntityType.IRON_GOLEM || ent.getType() == EntityType.SNOWMAN)
            {
                continue;
            }
            // Any entity not matched above reaches this point, for example hostile mobs or dropped
            // items, and is removed.
            ent.remove();
            Count++;
        }
    }
}
