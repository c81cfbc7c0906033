// Stand-in for ProtocolLib's ProtocolManager: the packet listeners in priority order, and the
// server's part that hands a packet received from a player to the listeners of its kind.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(listener.priority) <= 0) {
            i++;
        }
        listeners.add(i, listener);
    }

    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.plugin == plugin);
    }

    /** The server's part: a packet from the player; returns false when it was cancelled and goes no further. */
    public boolean receiveClientPacket(Player sender, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, sender);
        for (PacketAdapter listener : listeners) {
            if (listener.types.contains(packet.getType())) {
                listener.onPacketReceiving(event);
            }
        }
        return !event.isCancelled();
    }
}
