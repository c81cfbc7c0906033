package com.solvania.minecraft.neteaseorder.event;

import com.solvania.minecraft.neteaseorder.object.OrderEntity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called for every order shipped to a player. Orders are shipped in an async task, so the event is
 * asynchronous.
 */
public class PlayerNeteaseOrderEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final OrderEntity order;

    public PlayerNeteaseOrderEvent(Player player, OrderEntity order) {
        super(true);
        this.player = player;
        this.order = order;
    }

    public Player getPlayer() {
        return player;
    }

    public OrderEntity getOrder() {
        return order;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
