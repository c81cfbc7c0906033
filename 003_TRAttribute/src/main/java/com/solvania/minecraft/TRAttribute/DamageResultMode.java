/*
 * KEEP or RESET, picked per entity name by TRAConfigManager.getDamageResultMode.
 */
package com.solvania.minecraft.TRAttribute;

public enum DamageResultMode {
    /**
     * 伤害值输出模式
     */
    KEEP, RESET
}
