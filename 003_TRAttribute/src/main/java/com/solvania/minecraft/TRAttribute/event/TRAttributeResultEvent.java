/*
 * Carries one damage value between an attacker and a target through the Bukkit event bus, so other
 * listeners can read or rewrite the damage or cancel the hit. The one static handler list backs
 * both getHandlerList and getHandlers, which Bukkit needs for dispatch. Only damage and the
 * cancelled flag can change after construction.
 */
package com.solvania.minecraft.TRAttribute.event;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TRAttributeResultEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private double Damage;
    /**
     * May be null when the firing listener could not resolve a living attacker.
     */
    private LivingEntity Attacker;
    private LivingEntity Target;
    public TRAttributeResultEvent(double Damage,LivingEntity Attacker,LivingEntity Target)
    {
    this.Damage=Damage;
        this.Attacker=Attacker;
        this.Target=Target;
    }
    public static HandlerList getHandlerList() {
        return handlers;
    }
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
     @Override
    public boolean isCancelled() {
        return cancelled;
    }
     @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public double getDamage() {
        return Damage;
    }

    public void setDamage(double Damage) {
        this.Damage = Damage;
    }

    public LivingEntity getAttacker() {
        return Attacker;
    }

    public LivingEntity getTarget() {
        return Target;
    }
    

}
