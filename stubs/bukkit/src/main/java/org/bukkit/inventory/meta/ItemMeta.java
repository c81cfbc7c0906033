// Stand-in for Bukkit's ItemMeta: the lore lines of an item.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {
    private List<String> lore;

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore;
    }
}
