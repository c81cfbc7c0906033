// Stand-in for Bukkit's PlayerItemHeldEvent: a player switches to another hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Keeps only the new slot; Bukkit's also gives getPreviousSlot.
 */
public class PlayerItemHeldEvent extends Event implements Cancellable {
    private final Player player;
    private final int newSlot;
    private boolean cancelled;

    public PlayerItemHeldEvent(Player player, int newSlot) {
        this.player = player;
        this.newSlot = newSlot;
    }

    public Player getPlayer() {
        return player;
    }

    public int getNewSlot() {
        return newSlot;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
