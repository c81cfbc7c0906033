/*
 * Cancellable event carrying the computed damage, attacker and target of one hit, so other
 * listeners can change the damage or cancel the hit before it is applied.
 */
package com.solvania.minecraft.TRAttribute;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TRAttributeResultEvent extends Event implements Cancellable {

    /**
     * Bukkit finds an event's listeners through the static getHandlerList, so every instance
     * shares this one list.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @Override
    public boolean isCancelled(){
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel){
        this.cancelled = cancel;
    }

    private double Damage;
    private LivingEntity Attacker, Target;

    public TRAttributeResultEvent(double damage ,LivingEntity attacker, LivingEntity target){
        this.Damage = damage; this.Attacker = attacker; this.Target = target;
    }

    public double getDamage() {
        return Damage;
    }

    /**
     * The value set here is the damage the damage listener applies to the original hit.
     */
    public void setDamage(double damage) {
        Damage = damage;
    }

    public LivingEntity getAttacker() {
        return Attacker;
    }

    public LivingEntity getTarget() {
        return Target;
    }
}
