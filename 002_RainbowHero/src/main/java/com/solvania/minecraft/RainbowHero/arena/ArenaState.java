package com.solvania.minecraft.RainbowHero.arena;

/**
 * Arena phases, each with a colour-coded display label.
 */
public enum ArenaState {
    LOBBY,
    GAMING;
    public String getChineseName(){
        switch (this){
            case LOBBY:
                return "§b大厅";
            case GAMING:
                return "§c游戏中";
            default:
                return "§r未知";
        }
    }
}
