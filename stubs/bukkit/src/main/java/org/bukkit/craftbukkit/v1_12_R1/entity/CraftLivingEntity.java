// Stand-in host's living entity: health, and a max-health attribute of 20 to start with; dead at
// no health.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.potion.PotionEffect;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private double health = 20;
    private Player killer;
    private boolean ai = true;

    static class CraftZombie extends CraftLivingEntity implements Zombie {
        CraftZombie(Location location) {
            super(location, EntityType.ZOMBIE, UUID.randomUUID());
        }
    }

    static class CraftVillager extends CraftLivingEntity implements Villager {
        CraftVillager(Location location) {
            super(location, EntityType.VILLAGER, UUID.randomUUID());
        }
    }

    public CraftLivingEntity(Location location, EntityType type, UUID uniqueId) {
        super(location, type, uniqueId);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(20));
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    @Override
    public void setMaxHealth(double health) {
        getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        // Applies nothing and returns true, unlike Bukkit.
        return true;
    }
}
