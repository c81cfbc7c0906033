// Stand-in for Bukkit's World: chunks that load and unload, entities kept by position, the
// keep-spawn flag. Chunks and entities are plain objects; nothing is generated.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;

public class World {
    private final String name;
    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();
    /** The host's part: every entity of the world, in loaded chunks or not. */
    public final List<Entity> entities = new CopyOnWriteArrayList<>();
    private boolean keepSpawnInMemory = true;
    private final Map<String, String> gameRules = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public boolean getKeepSpawnInMemory() {
        return keepSpawnInMemory;
    }

    public void setKeepSpawnInMemory(boolean keepSpawnInMemory) {
        this.keepSpawnInMemory = keepSpawnInMemory;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Loads the chunk first when it is not loaded, as the server does. */
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.computeIfAbsent(key(x, z), k -> new Chunk(this, x, z));
        chunk.load();
        return chunk;
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(Chunk::isLoaded).toArray(Chunk[]::new);
    }

    /** A chunk is in use while a player stands in it. */
    public boolean isChunkInUse(int x, int z) {
        for (Player player : getPlayers()) {
            if (player.getLocation().getBlockX() >> 4 == x && player.getLocation().getBlockZ() >> 4 == z) {
                return true;
            }
        }
        return false;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        location.getChunk();
        Entity entity = CraftEntity.create(location, type);
        entities.add(entity);
        return entity;
    }

    /** The stand-in's clock stands at 0, the morning. */
    public long getTime() {
        return 0;
    }

    public boolean setGameRuleValue(String rule, String value) {
        gameRules.put(rule, value);
        return true;
    }

    /** The stand-in has no blocks to break or burn: the explosion is logged. */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        Logger.getLogger("Minecraft").info("Explosion of power " + power + " at " + x + "," + y + "," + z + " in " + name);
        return true;
    }

    public void strikeLightningEffect(Location loc) {
        Logger.getLogger("Minecraft").info("Lightning at " + loc.getX() + "," + loc.getY() + "," + loc.getZ() + " in " + name);
    }

    private static long key(int x, int z) {
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    void fireLoad(Chunk chunk) {
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
    }
}
