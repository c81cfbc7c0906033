/*
 * Outcomes a skill cast can report: one success and several failure kinds.
 */
package com.solvania.minecraft.RainbowHero.skill;

public enum CastResult {
	SUCCESS , FAIL_IN_COOLDOWN, FAIL_SLIENT,FAIL_CUSTOM
}
