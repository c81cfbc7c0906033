package com.solvania.minecraft.RainbowHero.DamageHandler;

/**
 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
 */
public enum AttributeType {
    PHYSICAL_ATTACK, // 物攻
    PHYSICAL_DEFEND, // 物防
    MAGIC_ATTACK, // 魔攻
    MAGIC_DEFEND, // 魔防
    TRUE_ATTACK, // 真实攻击
    DAMAGE_DECREASE, // 受到的伤害降低
    DAMAGE_ADD, // 造成的伤害提升
    DODGE, // 闪避
}
