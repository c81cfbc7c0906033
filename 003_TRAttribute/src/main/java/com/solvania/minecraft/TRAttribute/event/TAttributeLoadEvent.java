/*
 * Carries one attribute to listeners before it is stored and lets any of them veto the load
 * through the cancelled flag. The static handler list returned by both getHandlerList and
 * getHandlers is what Bukkit's event system uses to find this event's listeners.
 */
package com.solvania.minecraft.TRAttribute.event;

import com.solvania.minecraft.TRAttribute.TAttribute;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called by AttributeManager.loadAttribute before an attribute is stored. Cancelling it stops the
 * load.
 */
public class TAttributeLoadEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    /**
     * Starts false, so the load goes ahead unless a listener cancels it.
     */
    private boolean cancelled;
    private final TAttribute Attribute;

    public TAttributeLoadEvent(TAttribute attribute) {
        this.Attribute = attribute;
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
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public TAttribute getAttribute() {
        return Attribute;
    }
}
