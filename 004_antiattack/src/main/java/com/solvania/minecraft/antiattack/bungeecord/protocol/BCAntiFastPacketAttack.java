/*
 * Hooks the proxy's handshake event and runs each incoming handshake packet back through this
 * class, which is itself a packet handler, so the packet's own handle(this) call picks the
 * matching overload. Every handle overload here forwards the packet to AbstractPacketHandler's
 * version for the same type, and the KeepAlive overload first prints a line to standard output. An
 * exception thrown by an overload travels back to onHandShake, which logs it instead of letting it
 * reach the event bus.
 */
package com.solvania.minecraft.antiattack.bungeecord.protocol;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.protocol.AbstractPacketHandler;
import net.md_5.bungee.protocol.packet.BossBar;
import net.md_5.bungee.protocol.packet.Chat;
import net.md_5.bungee.protocol.packet.ClientSettings;
import net.md_5.bungee.protocol.packet.ClientStatus;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.Kick;
import net.md_5.bungee.protocol.packet.LegacyHandshake;
import net.md_5.bungee.protocol.packet.LegacyPing;
import net.md_5.bungee.protocol.packet.Login;
import net.md_5.bungee.protocol.packet.LoginRequest;
import net.md_5.bungee.protocol.packet.LoginSuccess;
import net.md_5.bungee.protocol.packet.PingPacket;
import net.md_5.bungee.protocol.packet.PlayerListHeaderFooter;
import net.md_5.bungee.protocol.packet.PlayerListItem;
import net.md_5.bungee.protocol.packet.PluginMessage;
import net.md_5.bungee.protocol.packet.Respawn;
import net.md_5.bungee.protocol.packet.ScoreboardDisplay;
import net.md_5.bungee.protocol.packet.ScoreboardObjective;
import net.md_5.bungee.protocol.packet.ScoreboardScore;
import net.md_5.bungee.protocol.packet.SetCompression;
import net.md_5.bungee.protocol.packet.StatusRequest;
import net.md_5.bungee.protocol.packet.StatusResponse;
import net.md_5.bungee.protocol.packet.TabCompleteRequest;
import net.md_5.bungee.protocol.packet.TabCompleteResponse;
import net.md_5.bungee.protocol.packet.Team;
import net.md_5.bungee.protocol.packet.Title;

/**
 * Packet visitor whose handle overloads all defer to AbstractPacketHandler's default for that
 * packet type.
 */
public class BCAntiFastPacketAttack extends AbstractPacketHandler implements Listener, Runnable {

    private static int PacketCheckAntiFastPacketAttackPerTypeSecondLimit;
    private static String PacketCheckAntiFastPacketAttackKickMessage;
    private static int PacketCheckAntiFastPacketAttackPerTypeSecondKick;
    private static BCAntiFastPacketAttack Instance;
    private int ThisSecondPerTypeSecondLimit = 0;
    private int ThisSecondPerTypeSecondKick = 0;
    private final ConcurrentHashMap<Connection, ConcurrentHashMap<String, Integer>> ConnectionCountMap = new ConcurrentHashMap<>();

    public static void init() {
    }

    /**
     * Runs at default priority once per PlayerHandshakeEvent. This method makes no call on the
     * event beyond reading its handshake packet, so the handshake goes ahead whatever the handler
     * overloads do.
     */
    @EventHandler
    public void onHandShake(PlayerHandshakeEvent event) {
        try {
            // handle(this) dispatches to the overload matching the packet's runtime type, which
            // here is handle(Handshake).
            event.getHandshake().handle(this);
        } catch (Exception ex) {
            // The exception is logged at SEVERE and not rethrown, so the handshake event carries
            // on as if this listener had returned normally.
            Logger.getLogger(BCAntiFastPacketAttack.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Overloads for packet types other than Handshake are reached only when some other caller
     * passes this handler to a packet's handle method. onHandShake dispatches a Handshake, so it
     * reaches handle(Handshake) alone.
     */
    @Override
    public void handle(LegacyPing ping) throws Exception {
        super.handle(ping);
    }

    @Override
    public void handle(TabCompleteResponse tabResponse) throws Exception {
        super.handle(tabResponse);
    }

    /**
     * PingPacket and LegacyPing are separate packet types, each with its own overload, and both
     * hand the packet to the superclass unchanged.
     */
    @Override
    public void handle(PingPacket ping) throws Exception {
        super.handle(ping);
    }

    @Override
    public void handle(StatusRequest statusRequest) throws Exception {
        super.handle(statusRequest);
    }

    @Override
    public void handle(StatusResponse statusResponse) throws Exception {
        super.handle(statusResponse);
    }

    /**
     * Reached from onHandShake. It passes the packet straight to the superclass.
     */
    @Override
    public void handle(Handshake handshake) throws Exception {
        // Any exception the superclass call throws propagates out through handle(this) to the
        // catch block in onHandShake, where it is logged at SEVERE.
        super.handle(handshake);
    }

    /**
     * A fixed line is printed to standard output each time a keep-alive packet is dispatched here,
     * before the default handling runs. The order matters only in that the print still happens if
     * the superclass call then throws.
     */
    @Override
    public void handle(KeepAlive keepAlive) throws Exception {
        System.out.println("至少它触发了...Alive");
        super.handle(keepAlive);
    }

    /**
     * Login and LoginRequest are distinct packet types with separate overloads, so a change to one
     * does not affect the other.
     */
    @Override
    public void handle(Login login) throws Exception {
        super.handle(login);
    }

    @Override
    public void handle(Chat chat) throws Exception {
        super.handle(chat);
    }

    @Override
    public void handle(Respawn respawn) throws Exception {
        super.handle(respawn);
    }

    @Override
    public void handle(LoginRequest loginRequest) throws Exception {
        super.handle(loginRequest);
    }

    @Override
    public void handle(ClientSettings settings) throws Exception {
        super.handle(settings);
    }

    @Override
    public void handle(ClientStatus clientStatus) throws Exception {
        super.handle(clientStatus);
    }

    @Override
    public void handle(PlayerListItem playerListItem) throws Exception {
        super.handle(playerListItem);
    }

    @Override
    public void handle(PlayerListHeaderFooter playerListHeaderFooter) throws Exception {
        super.handle(playerListHeaderFooter);
    }

    @Override
    public void handle(TabCompleteRequest tabComplete) throws Exception {
        super.handle(tabComplete);
    }

    @Override
    public void handle(ScoreboardObjective scoreboardObjective) throws Exception {
        super.handle(scoreboardObjective);
    }

    @Override
    public void handle(ScoreboardScore scoreboardScore) throws Exception {
        super.handle(scoreboardScore);
    }

    @Override
    public void handle(EncryptionRequest encryptionRequest) throws Exception {
        super.handle(encryptionRequest);
    }

    @Override
    public void handle(ScoreboardDisplay displayScoreboard) throws Exception {
        super.handle(displayScoreboard);
    }

    @Override
    public void handle(Team team) throws Exception {
        super.handle(team);
    }

    @Override
    public void handle(Title title) throws Exception {
        super.handle(title);
    }

    /**
     * Plugin messages are handed to the superclass like every other type; this overload reads no
     * channel or payload itself.
     */
    @Override
    public void handle(PluginMessage pluginMessage) throws Exception {
        super.handle(pluginMessage);
    }

    @Override
    public void handle(Kick kick) throws Exception {
        super.handle(kick);
    }

    @Override
    public void handle(EncryptionResponse encryptionResponse) throws Exception {
        super.handle(encryptionResponse);
    }

    @Override
    public void handle(LoginSuccess loginSuccess) throws Exception {
        super.handle(loginSuccess);
    }

    /**
     * LegacyHandshake is a different packet type from Handshake, so the handshake event path above
     * never dispatches to this overload.
     */
    @Override
    public void handle(LegacyHandshake legacyHandshake) throws Exception {
        super.handle(legacyHandshake);
    }

    @Override
    public void handle(SetCompression setCompression) throws Exception {
        super.handle(setCompression);
    }

    /**
     * As with the other overloads, a BossBar packet is passed to the superclass as received, and
     * this handler records nothing about it.
     */
    @Override
    public void handle(BossBar bossBar) throws Exception {
        super.handle(bossBar);
    }

    @Override
    public void run() {
    }
}
