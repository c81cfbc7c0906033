// Stand-in for NMS v1_12_R1's ItemStack: the server's side of a Bukkit item, whose tag it reads and
// sets (CraftItemStack makes one from a copy of a Bukkit item and back).
package net.minecraft.server.v1_12_R1;

public class ItemStack {
    /** The host's part: the Bukkit item this stack is the server's side of. */
    public final org.bukkit.inventory.ItemStack item;

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item;
    }

    public boolean hasTag() {
        return item.tag != null;
    }

    public NBTTagCompound getTag() {
        return item.tag;
    }

    public void setTag(NBTTagCompound tag) {
        item.tag = tag;
    }
}
