/*
 * Holds the shared static registry mapping item IDs to RHItem instances.
 */
package com.solvania.minecraft.RainbowHero.item;

import java.util.HashMap;

public class RHItemUtils {
	public static HashMap<String, RHItem> ItemIDMap = new HashMap<String, RHItem>();
}
