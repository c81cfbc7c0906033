package com.solvania.minecraft.RainbowHero.arena;

/**
 * The three team slots, with colour-coded display names.
 */
public enum ArenaTeam {
    DefenseTeam,
    AttackTeam,
    None;
    public String getChineseName(){
        switch (this){
            case DefenseTeam:
                return "§b蓝方";
            case AttackTeam:
                return "§c红方";
            default:
                return "§r无归属";
        }
    }
    /**
     * Maps each side to the other side. None has no enemy and returns null, so callers must handle
     * null.
     */
    public ArenaTeam getEnemyTeam(){
        switch (this){
            case DefenseTeam:
                return ArenaTeam.AttackTeam;
            case AttackTeam:
                return ArenaTeam.DefenseTeam;
            default:
                return null;
        }
    }
}
