/*
 * Applies attribute totals to gameplay: extra experience on kills, level limits on held items, and
 * a replacement damage formula for hits between living entities. Damage passes through a cooldown
 * check, a dodge roll, flat attack minus defense, percent modifiers and a crit roll. It then fires
 * TRAttributeResultEvent and sets the hit's damage from the result. init must run after
 * GameAttributeManager.init, because it copies that manager's Instance.
 */
package com.solvania.minecraft.TRAttribute.listener;

import com.solvania.minecraft.TRAttribute.EntityUtils;
import com.solvania.minecraft.TRAttribute.GameAttributeManager;
import com.solvania.minecraft.TRAttribute.TRATextUtils;
import com.solvania.minecraft.TRAttribute.TRAttribute;
import com.solvania.minecraft.TRAttribute.event.TRAttributeResultEvent;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

public class EffectListener implements Listener, Runnable {

    private static EffectListener Instance;
    private static Random random = new Random();
    private static GameAttributeManager AttributeManager;
    /**
     * Time in milliseconds of each attacker's last applied hit; run empties this map every 20
     * ticks, so a cooldown lasts only until the next clear.
     */
    private HashMap<LivingEntity, Long> AttackMap = new HashMap<LivingEntity, Long>();

    public static void init() {
        Instance = new EffectListener();
        AttributeManager = GameAttributeManager.Instance;
        Bukkit.getPluginManager().registerEvents(Instance, TRAttribute.MainPlugin);
        Bukkit.getScheduler().runTaskTimer(TRAttribute.MainPlugin, Instance, 20L, 20L);
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        if (event.getEntity().getKiller() != null) {
            Player killer = event.getEntity().getKiller();
            // EXPRate is a fraction, so 10 dropped exp with an EXPRate of 0.5 becomes 15; the int
            // cast truncates any remainder.
            event.setDroppedExp((int)(event.getDroppedExp() + (event.getDroppedExp() * AttributeManager.getAttributeValue(killer, "EXPRate"))));
        }
    }

    @EventHandler
    public void onHold(PlayerItemHeldEvent event){
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItem(event.getNewSlot());
        if(item != null && item.hasItemMeta() && item.getItemMeta().hasLore()){
            if(player.getLevel() < TRATextUtils.calculateAttributeValue(item.getItemMeta().getLore(), "MinLevel")){
                event.setCancelled(true);
            }
            // A MaxLevel total of 0 means there is no upper limit.
            if((TRATextUtils.calculateAttributeValue(item.getItemMeta().getLore(), "MaxLevel") != 0
                    && player.getLevel() > TRATextUtils.calculateAttributeValue(item.getItemMeta().getLore(), "MaxLevel"))){
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {

        // Hits already cancelled by an earlier listener are left alone.
        if(event.isCancelled()) return;

        if(!(event.getDamager() instanceof LivingEntity) || !(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity attacker = (LivingEntity) event.getDamager();
        LivingEntity target = (LivingEntity) event.getEntity();

        if(!AttackMap.containsKey(attacker)) AttackMap.put(attacker, 0L);

        // AttackFrequency is compared in milliseconds against the time of the last applied hit.
        if(AttackMap.get(attacker) + AttributeManager.getAttributeValue(attacker, "AttackFrequency") > System.currentTimeMillis()){
            event.setCancelled(true);
            return;
        }

        // The dodge chance in percent is DodgeRate minus HitRate, so 30 minus 10 gives a 20%
        // dodge; a result of 0 or less never dodges.
        if(random.nextDouble()*100 < AttributeManager.getAttributeValue(target,"DodgeRate") - AttributeManager.getAttributeValue(attacker, "HitRate")) {
            event.setCancelled(true); return;
        }

        double damage = 0;

        damage += AttributeManager.getAttributeValue(attacker, "PhysicalAttack");
        damage -= AttributeManager.getAttributeValue(target, "PhysicalDefense");

        // TrueAttack comes straight off the target's health, outside the event's damage, so the
        // defense, modifiers and cancellation below do not reduce it.
        EntityUtils.decreaseHealth(target, AttributeManager.getAttributeValue(attacker, "TrueAttack"));

        // Modifiers are percentages: attack 10, defense 4, DamageOutput 50 and DamageInput -20
        // give 6 × 1.5 × 0.8 = 7.2, and a crit with CritDamageRate 100 doubles that to 14.4.
        damage *= 1+(AttributeManager.getAttributeValue(attacker, "DamageOutput")/100);
        damage *= 1+(AttributeManager.getAttributeValue(target, "DamageInput")/100);

        if(random.nextDouble()*100 < AttributeManager.getAttributeValue(attacker,"CritChance")) damage *= 1 + (AttributeManager.getAttributeValue(attacker, "CritDamageRate")/100);

        TRAttributeResultEvent revent = new TRAttributeResultEvent(damage, attacker, target);

        Bukkit.getPluginManager().callEvent(revent);

        damage = revent.getDamage();

        if(revent.isCancelled() || damage <= 0) {
            event.setCancelled(true); return;
        }

        // The vanilla damage is replaced, not added to.
        event.setDamage(damage);

        // Only hits that go through start the cooldown.
        AttackMap.put(attacker, System.currentTimeMillis());

    }

    @Override
    public void run() {
        AttackMap.clear();
    }
}
