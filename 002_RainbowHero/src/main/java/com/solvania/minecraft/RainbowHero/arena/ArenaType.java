package com.solvania.minecraft.RainbowHero.arena;

/**
 * Match formats; each one's total player limit is both teams combined.
 */
public enum ArenaType {
    PVP3V3,
    PVP6V6;
    public int getTotalPlayerLimit(){
        switch (this){
            case PVP3V3:
                return 6;
            case PVP6V6:
                return 12;
        }
        // Reached for any constant not listed in the switch.
        return -1;
    }
}
