// Stand-in for Bukkit's Chunk: its world's entities standing in it, loading with ChunkLoadEvent and
// unloading with ChunkUnloadEvent, refused while force-loaded or while it holds the kept spawn.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.world.ChunkUnloadEvent;

/**
 * Bukkit's Chunk is an interface; here it is a class whose package-private constructor lets only
 * World.getChunkAt make chunks.
 */
public class Chunk {
    private final World world;
    private final int x;
    private final int z;
    private boolean loaded;
    private boolean forceLoaded;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isForceLoaded() {
        return forceLoaded;
    }

    public void setForceLoaded(boolean forceLoaded) {
        this.forceLoaded = forceLoaded;
    }

    public Entity[] getEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : world.entities) {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z) {
                list.add(entity);
            }
        }
        return list.toArray(new Entity[0]);
    }

    public boolean load() {
        if (!loaded) {
            loaded = true;
            world.fireLoad(this);
        }
        return true;
    }

    public boolean unload() {
        if (!loaded || isKept()) {
            return false;
        }
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(this));
        if (isKept()) {
            return false;
        }
        loaded = false;
        return true;
    }

    private boolean isKept() {
        Location spawn = world.getSpawnLocation();
        return forceLoaded || (world.getKeepSpawnInMemory() && spawn.getBlockX() >> 4 == x && spawn.getBlockZ() >> 4 == z);
    }

    @Override
    public String toString() {
        return "Chunk{" + world.getName() + "," + x + "," + z + "}";
    }
}
