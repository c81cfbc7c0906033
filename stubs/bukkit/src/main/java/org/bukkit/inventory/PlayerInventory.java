// Stand-in for Bukkit's PlayerInventory: the player's slots (hotbar 0-8 first) and the held hotbar slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(41, "container.inventory");
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }
}
