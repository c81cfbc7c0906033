// Stand-in for CraftBukkit's CraftItemStack: copies a Bukkit item to the server's side and back,
// with its tag.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_12_R1.ItemStack(item == null ? new ItemStack(Material.AIR) : item.clone());
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack item) {
        return item.item.clone();
    }
}
