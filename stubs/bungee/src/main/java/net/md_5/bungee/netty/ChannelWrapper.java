// Stand-in for the proxy's ChannelWrapper: a connection's netty channel, whose packet codecs
// follow the protocol state of the connection.
package net.md_5.bungee.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.Protocol;

public class ChannelWrapper {
    private final Channel ch;

    public ChannelWrapper(Channel ch) {
        this.ch = ch;
    }

    public Channel getHandle() {
        return ch;
    }

    public void setProtocol(Protocol protocol) {
        ch.pipeline().get(MinecraftDecoder.class).setProtocol(protocol);
        ch.pipeline().get(MinecraftEncoder.class).setProtocol(protocol);
    }

    public void write(Object packet) {
        ch.writeAndFlush(packet);
    }

    public void addBefore(String baseName, String name, ChannelHandler handler) {
        ch.pipeline().addBefore(baseName, name, handler);
    }
}
