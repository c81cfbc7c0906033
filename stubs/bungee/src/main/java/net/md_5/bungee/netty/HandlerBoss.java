// Stand-in for the proxy's HandlerBoss, the pipeline's "inbound-boss": hands each packet the
// client sent to the connection's handler, the InitialHandler during the login and the player's
// UpstreamBridge after it.
package net.md_5.bungee.netty;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import net.md_5.bungee.protocol.AbstractPacketHandler;
import net.md_5.bungee.protocol.PacketWrapper;

public class HandlerBoss extends ChannelInboundHandlerAdapter {
    private AbstractPacketHandler handler;

    public void setHandler(AbstractPacketHandler handler) {
        this.handler = handler;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        PacketWrapper packet = (PacketWrapper) msg;
        try {
            if (packet.packet != null) {
                packet.packet.handle(handler);
            }
        } finally {
            packet.trySingleRelease();
        }
    }
}
