/*
 * Pairs an RHItem with a String-keyed map of AttributeValue entries, keeping the given map itself;
 * registration happens in the RHItem constructor.
 */
package com.solvania.minecraft.RainbowHero.item;

import com.solvania.minecraft.TRAttribute.AttributeValue;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public class RHAttributableItem extends RHItem {

	public final HashMap<String, AttributeValue> Attributes;
 
	public RHAttributableItem(ItemStack item, HashMap<String, AttributeValue> attributes) {
		super(item);
		Attributes = attributes;
	} 

}
