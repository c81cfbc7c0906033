package com.solvania.minecraft.antiattack.common;

/**
 * Counts one kind of packet per player and tells what to do with each.
 */
public interface FloodPacketCounter {

    enum CountResult {
        PASS, CANCEL, KICK
    }

    CountResult count(String key);
}
