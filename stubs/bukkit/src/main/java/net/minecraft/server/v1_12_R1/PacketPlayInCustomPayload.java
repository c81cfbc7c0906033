// Stand-in for NMS v1_12_R1's PacketPlayInCustomPayload: a plugin message a client sends.
package net.minecraft.server.v1_12_R1;

import io.netty.buffer.ByteBuf;

public class PacketPlayInCustomPayload {
    private final String channel;
    private final ByteBuf data;

    public PacketPlayInCustomPayload(String channel, ByteBuf data) {
        this.channel = channel;
        this.data = data;
    }
}
