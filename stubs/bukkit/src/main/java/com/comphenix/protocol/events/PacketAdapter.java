// Stand-in for ProtocolLib's PacketAdapter: a plugin's listener for the packets of the given kinds.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    public final Plugin plugin;
    public final ListenerPriority priority;
    public final Set<PacketType> types = new HashSet<>();

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, Iterable<? extends PacketType> types) {
        this.plugin = plugin;
        this.priority = listenerPriority;
        types.forEach(this.types::add);
    }

    public abstract void onPacketReceiving(PacketEvent event);
}
