// Stand-in for the proxy's InitialHandler: the pending connection of one login. Each step is the
// handler of the packet that starts it: the handshake fires PlayerHandshakeEvent, the login request
// PreLoginEvent, and finish() LoginEvent, then the player comes online and PostLoginEvent fires. A
// cancelled event disconnects with its reason. The proxy has no sign-in service, so the UUID is the
// one the client brings, or the offline one of its name (the stand-in's logins are offline).
package net.md_5.bungee.connection;

import static net.md_5.bungee.BungeeCord.unsupported;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.protocol.AbstractPacketHandler;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.LoginRequest;

public class InitialHandler extends AbstractPacketHandler implements PendingConnection {
    private final InetSocketAddress address;
    private String name;
    private UUID uniqueId;
    private volatile boolean connected = true;

    public InitialHandler(InetSocketAddress address, UUID uniqueId) {
        this.address = address;
        this.uniqueId = uniqueId;
    }

    @Override
    public void handle(Handshake handshake) {
        BungeeCord.getInstance().getPluginManager().callEvent(new PlayerHandshakeEvent(this, handshake));
    }

    @Override
    public void handle(LoginRequest loginRequest) {
        name = loginRequest.getData();
        BungeeCord.getInstance().getPluginManager().callEvent(new PreLoginEvent(this, (event, error) -> {
            if (event.isCancelled()) {
                disconnect(event.getCancelReasonComponents());
            } else if (connected) {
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
            } else if (connected) {
                BungeeCord.getInstance().addPlayer(new UserConnection(this));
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
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        connected = false;
        BungeeCord.getInstance().getLogger().info(name + " lost connection: " + BaseComponent.toLegacyText(reason));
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
    @Override public void setOnlineMode(boolean onlineMode) { throw unsupported(); }
    @Override public boolean isConnected() { throw unsupported(); }
    @Override public boolean isLegacy() { throw unsupported(); }
    @Override public SocketAddress getSocketAddress() { throw unsupported(); }
    @Override public void disconnect(String reason) { throw unsupported(); }
    @Override public Unsafe unsafe() { throw unsupported(); }
}
