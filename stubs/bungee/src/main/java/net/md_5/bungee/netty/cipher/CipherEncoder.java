// Stand-in for the proxy's CipherEncoder: enciphers what the connection sends.
package net.md_5.bungee.netty.cipher;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import net.md_5.bungee.jni.cipher.BungeeCipher;

/**
 * Unlike the proxy's, removing this handler does not free its cipher.
 */
public class CipherEncoder extends MessageToByteEncoder<ByteBuf> {
    private final BungeeCipher cipher;

    public CipherEncoder(BungeeCipher cipher) {
        this.cipher = cipher;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
        cipher.cipher(msg, out);
    }
}
