package com.solvania.minecraft.antiattack.common;

/**
 * Gives every packet the same result, as a PacketLimit entry that is a plain string says.
 */
public class DirectFloodPacketCounter implements FloodPacketCounter {
    private final CountResult result;

    public DirectFloodPacketCounter(CountResult result) {
        this.result = result;
    }

    @Override
    public CountResult count(String key) {
        return result;
    }
}
