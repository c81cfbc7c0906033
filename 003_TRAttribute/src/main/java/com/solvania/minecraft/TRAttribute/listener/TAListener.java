/*
 * Rewrites the damage of each uncancelled hit on a living entity. onAttack resolves a living
 * attacker, picks a starting damage from the configured mode for the damager's type, fires
 * TRAttributeResultEvent so other listeners can adjust it, then writes the result back or cancels
 * the hit. init must run once, after AttributeManager.Instance and the main plugin's config
 * manager exist, because it caches both in static fields and registers the singleton. DamagePrint
 * toggles debug messages to both entities.
 */
package com.solvania.minecraft.TRAttribute.listener;

import com.solvania.minecraft.TRAttribute.AttributeManager;
import com.solvania.minecraft.TRAttribute.DamageResultMode;
import com.solvania.minecraft.TRAttribute.TRAConfigManager;
import com.solvania.minecraft.TRAttribute.TRAEntityUtils;
import com.solvania.minecraft.TRAttribute.TRAttribute;
import com.solvania.minecraft.TRAttribute.event.TRAttributeResultEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class TAListener implements Listener {
    
    private static TAListener Instance;
    private static AttributeManager attributeManager;
    private static TRAConfigManager configManager;
    public static boolean DamagePrint = false;
    public static void init() {
        TAListener.Instance = new TAListener();
        attributeManager = AttributeManager.Instance;
        configManager = TRAttribute.MainPlugin.getConfigManager();
        Bukkit.getPluginManager().registerEvents(TAListener.Instance, TRAttribute.MainPlugin);
    }
    
    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        LivingEntity target = (LivingEntity) event.getEntity();
        // Null when the damager is not living, is not a projectile with a living shooter, and has
        // no resolvable owner.
        LivingEntity attacker = getAttacker(event.getDamager());
        if (DamagePrint) {
            TRAEntityUtils.sendMessage(target,"DamagerEntityType "+event.getDamager().getType().name());
            TRAEntityUtils.sendMessage(attacker,"DamagerEntityType "+event.getDamager().getType().name());
        }
        double damage;
        // KEEP starts from the vanilla damage; any other mode starts from 0, so listeners of the
        // result event supply the whole amount. Example: a vanilla hit of 6 under another mode
        // reaches listeners as 0.
        if (configManager.getDamageResultMode(event.getDamager().getType().name())==DamageResultMode.KEEP) {
            damage = event.getDamage();
        } else {
            damage = 0 ;

        }
        TRAttributeResultEvent revent = new TRAttributeResultEvent(damage,attacker,target);
        Bukkit.getPluginManager().callEvent(revent);
        damage = revent.getDamage();
        if (DamagePrint) {
            TRAEntityUtils.sendMessage(target,"damage "+damage);
            TRAEntityUtils.sendMessage(attacker,"damage "+damage);
        }
        
        // Cancellation takes priority over any damage value; negative results are clamped to 0
        // before being written back, so a listener returning -3 gives a hit of 0.
        if (revent.isCancelled()) {
            event.setCancelled(true);
        } else if (damage < 0) {
            event.setDamage(0);
        } else {
            event.setDamage(damage);
        }
    }
    
    private LivingEntity getAttacker(Entity damager) {
        if (damager instanceof LivingEntity) {
            return (LivingEntity) damager;
        } else {
            if (damager instanceof Projectile) {
                Projectile proj = (Projectile) damager;
                if (proj.getShooter() instanceof LivingEntity) {
                    return (LivingEntity) proj.getShooter();
                }
            }
            try {
                // Fall back to the server-side handle's "owner" field for non-projectile damagers
                Object craftdamager = damager.getClass().getMethod("getHandle").invoke(damager);
                // getDeclaredField searches only the handle's own class, not its superclasses, and
                // the field is read without setAccessible, so a missing or private field ends in
                // the catch below.
                Field field = craftdamager.getClass().getDeclaredField("owner");
                Object craftowner = field.get(craftdamager);
                if (craftowner == null) {
                    return null;
                }
                return (LivingEntity) craftowner.getClass().getMethod("getBukkitEntity").invoke(craftowner);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException ex) {
                // Each reflection failure is logged at SEVERE and treated as having no attacker.
                Logger.getLogger(TAListener.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
    }
}
