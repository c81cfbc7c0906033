// Stand-in for ProtocolLib's PacketEvent: a packet from a player on its way to the server.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PacketEvent implements Cancellable {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets the flag with no read-only check, unlike ProtocolLib, which throws on a read-only
     * event.
     */
    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
