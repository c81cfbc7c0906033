// Stand-in host's entity: a kind at a position in a world.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public class CraftEntity implements Entity {
    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private boolean dead;
    private boolean invulnerable;

    public CraftEntity(Location location, EntityType type, UUID uniqueId) {
        this.location = location.clone();
        this.type = type;
        this.uniqueId = uniqueId;
    }

    /** Makes an entity of the given kind, implementing that kind's interface. */
    public static Entity create(Location location, EntityType type) {
        // Only PIG, MINECART, ZOMBIE, VILLAGER and ARROW get their kind's interface; any other
        // kind is a plain CraftEntity implementing no narrower one, unlike CraftBukkit, which
        // gives each kind its own class.
        switch (type) {
            case PIG:
                return new CraftAnimals(location, type);
            case MINECART:
                return new CraftMinecart(location, type);
            case ZOMBIE:
                return new CraftLivingEntity.CraftZombie(location);
            case VILLAGER:
                return new CraftLivingEntity.CraftVillager(location);
            case ARROW:
                return new CraftProjectile(location, type);
            default:
                return new CraftEntity(location, type, UUID.randomUUID());
        }
    }

    static class CraftAnimals extends CraftEntity implements Animals {
        CraftAnimals(Location location, EntityType type) {
            super(location, type, UUID.randomUUID());
        }
    }

    static class CraftMinecart extends CraftEntity implements Minecart {
        CraftMinecart(Location location, EntityType type) {
            super(location, type, UUID.randomUUID());
        }
    }

    static class CraftProjectile extends CraftEntity implements Projectile {
        private ProjectileSource shooter;

        CraftProjectile(Location location, EntityType type) {
            super(location, type, UUID.randomUUID());
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource shooter) {
            this.shooter = shooter;
        }
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean teleport(Location location) {
        // Always returns true, where CraftBukkit returns false for a dead entity or one carrying
        // passengers.
        boolean listed = getWorld().entities.remove(this);
        this.location = location.clone();
        location.getChunk();
        if (listed) {
            getWorld().entities.add(this);
        }
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        getWorld().entities.remove(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }
}
