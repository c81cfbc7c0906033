/*
 * Takes over the login encryption step so that players are checked against the configured HTTP
 * auth service instead of the stock session check. When a login request arrives it sets the
 * connection to offline mode. When the encryption response arrives it installs the ciphers itself,
 * computes the session hash and posts the name, hash and gameId. The reply either fills in the
 * connection's profile, name and UUID and finishes the login, or kicks the player. Private
 * InitialHandler fields and its finish method are reached by reflection, so they must keep those
 * names.
 */
package com.solvania.minecraft.neteaseencryption.bungee;

import com.google.gson.Gson;
import com.solvania.minecraft.antiattack.bungeecord.protocol.BCProtocolHandler;
import com.solvania.minecraft.neteaseencryption.HttpClient;
import com.solvania.minecraft.neteaseencryption.object.HasJoinedRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.EncryptionUtil;
import net.md_5.bungee.Util;
import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.LoginResult;
import net.md_5.bungee.jni.cipher.BungeeCipher;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.cipher.CipherDecoder;
import net.md_5.bungee.netty.cipher.CipherEncoder;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;
import net.md_5.bungee.protocol.packet.LoginRequest;

public class PacketListener extends BCProtocolHandler.PacketListener
{

    private static Gson gson = new Gson();

    /**
     * The messages, gameId and url are read once, when the listener is built, so config changes
     * reach only listeners created later.
     */
    private final String denyMessage = NeteaseEncryption.mainPlugin.configManager.config.getString("KickMessage.deny");
    private final String errorMessage = NeteaseEncryption.mainPlugin.configManager.config.getString("KickMessage.error");

    private final String gameId = NeteaseEncryption.mainPlugin.configManager.config.getString("gameId");
    private final String url = NeteaseEncryption.mainPlugin.configManager.config.getString("api");

    @Override
    public boolean shouldHandleReceive(final PendingConnection pc, final PacketWrapper pw)
    {
        // The cast assumes every pending connection is an InitialHandler; any other class throws
        // ClassCastException here.
        if (pw.packet instanceof LoginRequest)
        {
            InitialHandler ih = (InitialHandler) pc;
            ih.setOnlineMode(false);
        }
        
        if (pw.packet instanceof EncryptionResponse)
        {
            try
            {
                // ch and request are private InitialHandler fields, and request holds the
                // EncryptionRequest the proxy sent, whose server id feeds the hash below.
                Field chField = pc.getClass().getDeclaredField("ch");
                chField.setAccessible(true);
                ChannelWrapper ch = (ChannelWrapper) chField.get(pc);
                EncryptionResponse encryptResponse = (EncryptionResponse) pw.packet;
                Field requestField = pc.getClass().getDeclaredField("request");
                requestField.setAccessible(true);
                EncryptionRequest request = (EncryptionRequest) requestField.get(pc);
                final SecretKey sharedKey = EncryptionUtil.getSecret(encryptResponse, request);
                BungeeCipher decrypt = EncryptionUtil.getCipher(false, sharedKey);
                // Decryption sits before the frame decoder, so inbound bytes are decrypted before
                // they are split into packets. Encryption sits before the frame prepender, and
                // because outbound data runs the pipeline in reverse, it encrypts after the length
                // prefix has been added.
                ch.addBefore("frame-decoder", "decrypt", new CipherDecoder(decrypt));
                BungeeCipher encrypt = EncryptionUtil.getCipher(true, sharedKey);
                ch.addBefore("frame-prepender", "encrypt", new CipherEncoder(encrypt));
                String username = pc.getName();

                // The hash covers, in this order, the server id as ISO-8859-1 bytes, the shared
                // secret and the proxy's encoded public key, which are the inputs of the standard
                // Minecraft session hash.
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                //set the values we want to process
                for (byte[] bit : new byte[][]
                        {
                            request.getServerId().getBytes("ISO_8859_1"),
                            sharedKey.getEncoded(),
                            EncryptionUtil.keys.getPublic().getEncoded()
                        })
                {
                    sha.update(bit);
                }
                // This is a signed conversion: a digest whose first byte has its high bit set
                // becomes a negative number with a leading minus sign, as the Minecraft hash
                // format expects.
                String serverID = new BigInteger(sha.digest()).toString(16);
                HasJoinedRequest data = new HasJoinedRequest(username, serverID, gameId);

                final Callback<String> handler = new Callback<String>()
                {

                    @Override
                    public void done(String result, Throwable error)
                    {
                        // A reply counts as success only if it parses to a LoginResult with a
                        // non-null id. A null parse, a missing id or any reflection failure falls
                        // through to the deny kick.
                        if (error == null)
                        {
                            LoginResult obj = BungeeCord.getInstance().gson.fromJson(result, LoginResult.class);
                            if (obj != null && obj.getId() != null)
                            {
                                try
                                {
                                    Field loginProfileField = pc.getClass().getDeclaredField("loginProfile");
                                    loginProfileField.setAccessible(true);
                                    loginProfileField.set(pc, obj);
                                    Field nameField = pc.getClass().getDeclaredField("name");
                                    nameField.setAccessible(true);
                                    nameField.set(pc, obj.getName());
                                    Field fieldUniqueId = pc.getClass().getDeclaredField("uniqueId");
                                    fieldUniqueId.setAccessible(true);
                                    // With loginProfile, name and uniqueId set from the reply,
                                    // finish continues the login under the returned identity
                                    // rather than the name the client sent.
                                    fieldUniqueId.set(pc, Util.getUUID(obj.getId()));
                                    Method methodFinish = pc.getClass().getDeclaredMethod("finish");
                                    methodFinish.setAccessible(true);
                                    methodFinish.invoke(pc);
                                    NeteaseEncryption.mainPlugin.getLogger().info(pc.getName() + " 认证成功:" + result);
                                    return;
                                } catch (Exception ex)
                                {
                                    Logger.getLogger(PacketListener.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                            pc.disconnect(new TextComponent(denyMessage));
                            NeteaseEncryption.mainPlugin.getLogger().info(pc.getName() + " 认证失败-deny:" + result);
                        } else
                        {
                            // error is non-null only when the request itself failed, so the player
                            // gets the connection error message instead of the deny one.
                            pc.disconnect(new TextComponent(errorMessage));
                            NeteaseEncryption.mainPlugin.getLogger().info(pc.getName() + " 认证失败-error:");
                            error.printStackTrace();
                        }
                    }
                };
                HttpClient.post(url, data, ch.getHandle().eventLoop(), handler);
            } catch (Exception ex)
            {
                // Any failure before the request is sent, such as a missing field or an
                // unsupported charset, is logged and ends in the error kick.
                Logger.getLogger(PacketListener.class.getName()).log(Level.SEVERE, null, ex);
                pc.disconnect(new TextComponent(errorMessage));
            }

            // Returns false for every encryption response, whether or not the request was sent,
            // and true for all other packets, including the login request.
            return false;
        }
        return true;
    }
}
