// Stand-in for the proxy's CipherDecoder: deciphers what the connection receives.
package net.md_5.bungee.netty.cipher;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import net.md_5.bungee.jni.cipher.BungeeCipher;

/**
 * Unlike the proxy's, removing this handler does not free its cipher.
 */
public class CipherDecoder extends MessageToMessageDecoder<ByteBuf> {
    private final BungeeCipher cipher;

    public CipherDecoder(BungeeCipher cipher) {
        this.cipher = cipher;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        out.add(cipher.cipher(ctx, msg));
    }
}
