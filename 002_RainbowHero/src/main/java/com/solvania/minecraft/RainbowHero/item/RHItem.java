/*
 * Keeps a template ItemStack, registered in RHItemUtils.ItemIDMap under the instance's runtime
 * class name; spawn hands out clones.
 */
package com.solvania.minecraft.RainbowHero.item;

import org.bukkit.inventory.ItemStack;

public class RHItem {

	public final String ID;
	
	private final ItemStack Item; 

	public RHItem(ItemStack item) {
		// A second instance of the same class replaces the first one's map entry.
		ID= getClass().getName();
		Item = item;
		RHItemUtils. ItemIDMap.put(ID, this);
	}
	
	public ItemStack spawn() {
		return Item.clone();
	}
}
