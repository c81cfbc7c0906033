// Stand-in for the proxy's player: a logged-in connection that prints what it is sent as
// "[to <name>] text" and has the permissions it is given. Disconnecting kicks through its login's
// connection. client is the host's side of it.
package net.md_5.bungee;

import static net.md_5.bungee.BungeeCord.unsupported;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ServerConnectRequest;
import net.md_5.bungee.api.SkinConfiguration;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.score.Scoreboard;
import net.md_5.bungee.command.PrintingSender;
import net.md_5.bungee.connection.InitialHandler;

/**
 * Holds the InitialHandler of a finished login, taking name, address and pending connection from
 * it and handing both BaseComponent disconnects on to it; the remaining ProxiedPlayer methods,
 * which in BungeeCord read or act on the live player, throw whatever unsupported() returns
 * instead.
 */
public class UserConnection extends PrintingSender implements ProxiedPlayer {
    private final InitialHandler pendingConnection;
    public ClientConnection client;

    public UserConnection(InitialHandler pendingConnection) {
        this.pendingConnection = pendingConnection;
    }

    @Override
    public String getName() {
        return pendingConnection.getName();
    }

    @Override
    public PendingConnection getPendingConnection() {
        return pendingConnection;
    }

    @Override
    public InetSocketAddress getAddress() {
        return pendingConnection.getAddress();
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        pendingConnection.disconnect(reason);
    }

    @Override
    public void disconnect(BaseComponent reason) {
        pendingConnection.disconnect(reason);
    }

    // Not called by the plugins:
    @Override public String getDisplayName() { throw unsupported(); }
    @Override public void setDisplayName(String name) { throw unsupported(); }
    @Override public void sendMessage(ChatMessageType position, BaseComponent... message) { throw unsupported(); }
    @Override public void sendMessage(ChatMessageType position, BaseComponent message) { throw unsupported(); }
    @Override public void sendMessage(UUID sender, BaseComponent... message) { throw unsupported(); }
    @Override public void sendMessage(UUID sender, BaseComponent message) { throw unsupported(); }
    @Override public void connect(ServerInfo target) { throw unsupported(); }
    @Override public void connect(ServerInfo target, ServerConnectEvent.Reason reason) { throw unsupported(); }
    @Override public void connect(ServerInfo target, Callback<Boolean> callback) { throw unsupported(); }
    @Override public void connect(ServerInfo target, Callback<Boolean> callback, ServerConnectEvent.Reason reason) { throw unsupported(); }
    @Override public void connect(ServerConnectRequest request) { throw unsupported(); }
    @Override public Server getServer() { throw unsupported(); }
    @Override public int getPing() { throw unsupported(); }
    @Override public void sendData(String channel, byte[] data) { throw unsupported(); }
    @Override public void chat(String message) { throw unsupported(); }
    @Override public ServerInfo getReconnectServer() { throw unsupported(); }
    @Override public void setReconnectServer(ServerInfo server) { throw unsupported(); }
    @Override public String getUUID() { throw unsupported(); }
    /**
     * BungeeCord returns the player's UUID here, but this stub throws, even though the pending
     * connection holds one.
     */
    @Override public UUID getUniqueId() { throw unsupported(); }
    @Override public Locale getLocale() { throw unsupported(); }
    @Override public byte getViewDistance() { throw unsupported(); }
    @Override public ChatMode getChatMode() { throw unsupported(); }
    @Override public boolean hasChatColors() { throw unsupported(); }
    @Override public SkinConfiguration getSkinParts() { throw unsupported(); }
    @Override public MainHand getMainHand() { throw unsupported(); }
    @Override public void setTabHeader(BaseComponent header, BaseComponent footer) { throw unsupported(); }
    @Override public void setTabHeader(BaseComponent[] header, BaseComponent[] footer) { throw unsupported(); }
    @Override public void resetTabHeader() { throw unsupported(); }
    @Override public void sendTitle(Title title) { throw unsupported(); }
    @Override public boolean isForgeUser() { throw unsupported(); }
    @Override public Map<String, String> getModList() { throw unsupported(); }
    @Override public Scoreboard getScoreboard() { throw unsupported(); }
    @Override public SocketAddress getSocketAddress() { throw unsupported(); }
    @Override public void disconnect(String reason) { throw unsupported(); }
    @Override public boolean isConnected() { throw unsupported(); }
    @Override public Unsafe unsafe() { throw unsupported(); }
}
