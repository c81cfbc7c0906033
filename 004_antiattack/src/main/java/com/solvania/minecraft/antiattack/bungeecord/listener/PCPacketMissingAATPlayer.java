/*
 * Holds a player's name and whether any plugin message has yet arrived from that player, for the
 * missing-packet check.
 */
package com.solvania.minecraft.antiattack.bungeecord.listener;

class PCPacketMissingAATPlayer {

    String Name;
    boolean Packet_PluginMessage;

    public PCPacketMissingAATPlayer(String name) {
        this.Name = name;
    }

    public int HashCode() {
        return 23333;
    }

    @Override
    public String toString() {
        return "PCP: " + this.Name;
    }
}
