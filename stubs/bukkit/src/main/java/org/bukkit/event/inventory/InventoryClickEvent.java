// Stand-in for Bukkit's InventoryClickEvent: a player clicks a slot of an inventory (the open one or
// their own) while an inventory is open.
package org.bukkit.event.inventory;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player who;
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player who, Inventory clicked, int slot) {
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return who;
    }

    /** The inventory open on top. */
    public Inventory getInventory() {
        return ((CraftPlayer) who).getOpenInventory();
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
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
