// Stand-in for Bukkit's LivingEntity, with the Damageable and Attributable members the plugins call.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    AttributeInstance getAttribute(Attribute attribute);

    Player getKiller();

    void setAI(boolean ai);

    boolean addPotionEffect(PotionEffect effect, boolean force);
}
