// Stand-in for Bukkit's PlayerInventory: the player's slots.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack[] items = new ItemStack[41];

    public ItemStack getItem(int index) {
        return items[index];
    }
}
