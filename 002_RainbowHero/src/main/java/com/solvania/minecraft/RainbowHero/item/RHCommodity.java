/*
 * Pairs an item registry ID with its shop price.
 */
package com.solvania.minecraft.RainbowHero.item;

public class RHCommodity {
	public final String RHItemID;
	public final double Price;

	public RHCommodity(String id, double price) {
		RHItemID = id;
		Price = price;
	}

}
