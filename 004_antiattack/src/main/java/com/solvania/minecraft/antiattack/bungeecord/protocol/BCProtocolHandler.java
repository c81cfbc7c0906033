package com.solvania.minecraft.antiattack.bungeecord.protocol;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.PacketWrapper;

/**
 * On each handshake, puts a handler into the connection's pipeline before "inbound-boss" that asks
 * every packet listener about each packet the client sends, and drops the packet when one says
 * false.
 */
public class BCProtocolHandler implements Listener {
    public final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();

    public BCProtocolHandler() {
        AntiAttackBC.mainPlugin.getProxy().getPluginManager().registerListener(AntiAttackBC.mainPlugin, this);
    }

    @EventHandler
    public void onHandshake(PlayerHandshakeEvent event) {
        PendingConnection pc = event.getConnection();
        try {
            Field chField = pc.getClass().getDeclaredField("ch");
            chField.setAccessible(true);
            ((ChannelWrapper) chField.get(pc)).addBefore("inbound-boss", "antiattack", new ChannelInboundHandlerAdapter() {
                @Override
                public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                    // The listeners of the plugin as it is now, also after /aat reload
                    for (PacketListener listener : AntiAttackBC.mainPlugin.protocolHandler.packetListeners) {
                        if (!listener.shouldHandleReceive(pc, (PacketWrapper) msg)) {
                            ((PacketWrapper) msg).trySingleRelease();
                            return;
                        }
                    }
                    super.channelRead(ctx, msg);
                }
            });
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(BCProtocolHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public abstract static class PacketListener {

        /**
         * Whether the packet the client sent goes on to the proxy.
         */
        public abstract boolean shouldHandleReceive(PendingConnection pc, PacketWrapper pw);
    }
}
