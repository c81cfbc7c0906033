// Stand-in for the proxy's InitialHandler: the pending connection of one login, which the
// pipeline's "inbound-boss" hands the client's packets. Each step is the handler of the packet
// that starts it: the handshake fires PlayerHandshakeEvent and sets the status or login protocol, a
// status request is answered, the login request fires PreLoginEvent, and finish() LoginEvent,
// then LoginSuccess goes out, the player comes online, its packets go to its UpstreamBridge and
// PostLoginEvent fires. A cancelled event disconnects with its reason; when the
// channel closes, the player goes offline. The proxy has no sign-in service of its own: logins are
// offline, with the UUID the client brings or the offline one of its name. A plugin that turns
// online mode on in PreLoginEvent gets an EncryptionRequest sent (kept in request) instead, and
// finishes the login itself from the client's EncryptionResponse.
package net.md_5.bungee.connection;

import static net.md_5.bungee.BungeeCord.unsupported;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.EncryptionUtil;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.protocol.AbstractPacketHandler;
import net.md_5.bungee.protocol.Protocol;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.Kick;
import net.md_5.bungee.protocol.packet.LoginRequest;
import net.md_5.bungee.protocol.packet.LoginSuccess;
import net.md_5.bungee.protocol.packet.StatusRequest;
import net.md_5.bungee.protocol.packet.StatusResponse;

public class InitialHandler extends AbstractPacketHandler implements PendingConnection {
    private final ChannelWrapper ch;
    private final InetSocketAddress address;
    private String name;
    private UUID uniqueId;
    private UserConnection player;
    private boolean onlineMode;
    private EncryptionRequest request;
    private LoginResult loginProfile;

    public InitialHandler(ChannelWrapper ch, InetSocketAddress address, UUID uniqueId) {
        this.ch = ch;
        this.address = address;
        this.uniqueId = uniqueId;
        ch.getHandle().pipeline().get(HandlerBoss.class).setHandler(this);
        ch.getHandle().closeFuture().addListener(future -> {
            if (player != null) {
                BungeeCord.getInstance().quit(player);
            }
        });
    }

    @Override
    public void handle(Handshake handshake) {
        boolean status = handshake.getRequestedProtocol() == 1;
        BungeeCord.getInstance().getLogger().info("[" + address + "] <-> InitialHandler has " + (status ? "pinged" : "connected"));
        BungeeCord.getInstance().getPluginManager().callEvent(new PlayerHandshakeEvent(this, handshake));
        if (ch.getHandle().isActive()) {
            ch.setProtocol(status ? Protocol.STATUS : Protocol.LOGIN);
        }
    }

    @Override
    public void handle(StatusRequest statusRequest) {
        ch.write(new StatusResponse("{\"description\":{\"text\":\"BungeeCord\"}}"));
    }

    @Override
    public void handle(LoginRequest loginRequest) {
        name = loginRequest.getData();
        BungeeCord.getInstance().getPluginManager().callEvent(new PreLoginEvent(this, (event, error) -> {
            if (event.isCancelled()) {
                disconnect(event.getCancelReasonComponents());
            } else if (ch.getHandle().isActive() && onlineMode) {
                request = EncryptionUtil.encryptRequest();
                ch.write(request);
            } else if (ch.getHandle().isActive()) {
                finish();
            }
        }));
    }

    private void finish() {
        if (uniqueId == null) {
            uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }
        BungeeCord.getInstance().getPluginManager().callEvent(new LoginEvent(this, (event, error) -> {
            if (event.isCancelled()) {
                disconnect(event.getCancelReasonComponents());
            } else if (ch.getHandle().isActive()) {
                ch.write(new LoginSuccess(uniqueId, name));
                ch.setProtocol(Protocol.GAME);
                player = new UserConnection(this);
                ch.getHandle().pipeline().get(HandlerBoss.class).setHandler(new UpstreamBridge(ch, player));
                BungeeCord.getInstance().addPlayer(player);
            }
        }));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        if (ch.getHandle().isActive()) {
            BungeeCord.getInstance().getLogger().info((name != null ? name : "[" + address + "]") + " lost connection: " + BaseComponent.toLegacyText(reason));
            // Before the login request, the protocol has no kick packet.
            if (name != null) {
                ch.write(new Kick(ComponentSerializer.toString(reason)));
            }
            ch.getHandle().close();
        }
    }

    @Override
    public void disconnect(BaseComponent reason) {
        disconnect(new BaseComponent[] {reason});
    }

    // Not called by the plugins:
    @Override public int getVersion() { throw unsupported(); }
    @Override public InetSocketAddress getVirtualHost() { throw unsupported(); }
    @Override public ListenerInfo getListener() { throw unsupported(); }
    @Override public String getUUID() { throw unsupported(); }
    @Override public void setUniqueId(UUID uuid) { throw unsupported(); }
    @Override public boolean isOnlineMode() { throw unsupported(); }
    @Override public boolean isConnected() { throw unsupported(); }
    @Override public boolean isLegacy() { throw unsupported(); }
    @Override public SocketAddress getSocketAddress() { throw unsupported(); }
    @Override public void disconnect(String reason) { throw unsupported(); }
    @Override public Unsafe unsafe() { throw unsupported(); }
}
