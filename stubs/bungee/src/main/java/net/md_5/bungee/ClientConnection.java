// Stand-in host's part: a Minecraft client connected to the proxy. The proxy's side of the
// connection is a netty channel with the proxy's pipeline ("frame-decoder", "packet-decoder",
// "frame-prepender", "packet-encoder", "inbound-boss"); the client's side encodes what the client
// sends and decodes what the proxy answers, so real protocol bytes pass between them. The host's
// join runs login(), which answers an online-mode login's EncryptionRequest as a client does; tests
// send other packets with send() and read the answers in received.
package net.md_5.bungee;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.cipher.CipherDecoder;
import net.md_5.bungee.netty.cipher.CipherEncoder;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.Protocol;
import net.md_5.bungee.protocol.ProtocolConstants;
import net.md_5.bungee.protocol.Varint21FrameDecoder;
import net.md_5.bungee.protocol.Varint21LengthFieldPrepender;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.LoginRequest;
import net.md_5.bungee.protocol.packet.LoginSuccess;

public class ClientConnection {
    /** 1.12.2: its tab-complete answer is a plain list. */
    public static final int VERSION = ProtocolConstants.MINECRAFT_1_12_2;
    public final EmbeddedChannel proxySide = pipeline(true);
    private final EmbeddedChannel clientSide = pipeline(false);
    public final InitialHandler connection;
    /** The packets the proxy sent, in order. */
    public final List<DefinedPacket> received = new ArrayList<>();

    /** A connection from the address; uniqueId is the UUID the client brings (null: the offline one). */
    public ClientConnection(String ip, UUID uniqueId) {
        proxySide.pipeline().addLast("inbound-boss", new HandlerBoss());
        connection = new InitialHandler(new ChannelWrapper(proxySide), new InetSocketAddress(ip, 0), uniqueId);
        clientSide.pipeline().addLast(new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                PacketWrapper packet = (PacketWrapper) msg;
                received.add(packet.packet);
                packet.trySingleRelease();
                if (packet.packet instanceof LoginSuccess) {
                    new ChannelWrapper(clientSide).setProtocol(Protocol.GAME);
                }
            }
        });
    }

    private static EmbeddedChannel pipeline(boolean server) {
        EmbeddedChannel ch = new EmbeddedChannel();
        ch.pipeline().addLast("frame-decoder", new Varint21FrameDecoder());
        ch.pipeline().addLast("packet-decoder", new MinecraftDecoder(Protocol.HANDSHAKE, server, VERSION));
        ch.pipeline().addLast("frame-prepender", new Varint21LengthFieldPrepender());
        ch.pipeline().addLast("packet-encoder", new MinecraftEncoder(Protocol.HANDSHAKE, server, VERSION));
        return ch;
    }

    /** Sends a packet to the proxy (which drops it once it has closed the connection) and takes in its answers. */
    public void send(DefinedPacket packet) {
        clientSide.writeOutbound(packet);
        if (packet instanceof Handshake) {
            new ChannelWrapper(clientSide).setProtocol(((Handshake) packet).getRequestedProtocol() == 1 ? Protocol.STATUS : Protocol.LOGIN);
        }
        for (ByteBuf buf = clientSide.readOutbound(); buf != null; buf = clientSide.readOutbound()) {
            if (proxySide.isOpen()) {
                proxySide.writeInbound(buf);
            } else {
                buf.release();
            }
        }
        receive();
    }

    /** Takes in what the proxy has sent. */
    private void receive() {
        for (ByteBuf buf = proxySide.readOutbound(); buf != null; buf = proxySide.readOutbound()) {
            clientSide.writeInbound(buf);
        }
    }

    /** Handshake and login under the name: returns the player, or null when the proxy refused the login. */
    public UserConnection login(String name) {
        send(new Handshake(VERSION, "localhost", 25577, 2));
        send(new LoginRequest(name));
        if (!received.isEmpty() && received.get(received.size() - 1) instanceof EncryptionRequest) {
            encrypt((EncryptionRequest) received.get(received.size() - 1));
        }
        for (UserConnection player : BungeeCord.getInstance().players) {
            if (player.getPendingConnection() == connection) {
                player.client = this;
                return player;
            }
        }
        return null;
    }

    /**
     * Answers with a new shared secret and the verify token, both encrypted with the proxy's public
     * key, then enciphers both ways with the secret, and runs the proxy's event loop for up to 10 s
     * until it answers (its sign-in check is done off the loop and comes back onto it).
     */
    private void encrypt(EncryptionRequest request) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey secret = generator.generateKey();
            Cipher rsa = Cipher.getInstance("RSA");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(request.getPublicKey())));
            send(new EncryptionResponse(rsa.doFinal(secret.getEncoded()), rsa.doFinal(request.getVerifyToken())));
            ChannelWrapper ch = new ChannelWrapper(clientSide);
            ch.addBefore("frame-decoder", "decrypt", new CipherDecoder(EncryptionUtil.getCipher(false, secret)));
            ch.addBefore("frame-prepender", "encrypt", new CipherEncoder(EncryptionUtil.getCipher(true, secret)));
            for (int i = 0; i < 1000 && received.get(received.size() - 1) == request; i++) {
                Thread.sleep(10);
                proxySide.runPendingTasks();
                receive();
            }
        } catch (GeneralSecurityException | InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
