/*
 * Skill contract supplying name, description and display material; cast takes a player and level
 * and returns a CastResultKey-keyed map.
 */
package com.solvania.minecraft.RainbowHero.skill;

import java.util.EnumMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public interface Castable {
	 

	List<String> getDescription();

	String getName();

	Material getDisplayMaterial();

	EnumMap<CastResultKey, Object> cast(Player player,int level );
}
