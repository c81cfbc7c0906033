/*
 * Keys of the map Castable.cast returns, naming result, failure message and remaining cooldown.
 */
package com.solvania.minecraft.RainbowHero.skill;

public enum CastResultKey {
	CAST_RESULT, FAIL_CUSTOM_MESSAGE, REMAIN_COOLDOWN_MILLIONSECOND
}
