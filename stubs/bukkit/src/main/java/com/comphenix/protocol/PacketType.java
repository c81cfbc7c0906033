// Stand-in for ProtocolLib's PacketType: the kinds of packet, each with the server's class for it.
package com.comphenix.protocol;

import java.util.List;

import net.minecraft.server.v1_12_R1.PacketPlayInChat;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;

public class PacketType {
    private final Class<?> packetClass;

    public static class Play {
        public static class Client {
            public static final PacketType CHAT = new PacketType(PacketPlayInChat.class);
            public static final PacketType CUSTOM_PAYLOAD = new PacketType(PacketPlayInCustomPayload.class);
        }
    }

    private PacketType(Class<?> packetClass) {
        this.packetClass = packetClass;
    }

    public static Iterable<PacketType> values() {
        return List.of(Play.Client.CHAT, Play.Client.CUSTOM_PAYLOAD);
    }

    public Class<?> getPacketClass() {
        return packetClass;
    }

    /** Whether this server has the packet. */
    public boolean isSupported() {
        return packetClass != null;
    }

    /** Sent by the client: the server's classes for those are its PacketPlayIn ones. */
    public boolean isClient() {
        return packetClass.getSimpleName().startsWith("PacketPlayIn");
    }
}
