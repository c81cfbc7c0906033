/*
 * Describes a hero by ID and display name, with Castable skills keyed by integer and fixed default
 * description lines.
 */
package com.solvania.minecraft.RainbowHero.rhero;

import com.solvania.minecraft.RainbowHero.skill.Castable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RHero {

	public RHero(String id, String displayname) {
		ID = id;
		DisplayName = displayname;
	}

	public final HashMap<Integer, Castable> Skills = new HashMap<>();

	public final String DisplayName;
	public final String ID;
	public final String SkinID = null;
	public final List<String> Description = Arrays.asList("默认介绍信息", "§e第二行介绍信息");
}
