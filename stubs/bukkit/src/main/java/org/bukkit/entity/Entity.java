// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    boolean teleport(Location location);

    void remove();

    boolean isDead();

    boolean isValid();

    void setInvulnerable(boolean flag);
}
