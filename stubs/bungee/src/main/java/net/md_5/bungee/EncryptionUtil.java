// Stand-in for the proxy's EncryptionUtil: the proxy's RSA key pair, the EncryptionRequest of an
// online-mode login, and the shared secret and AES/CFB8 ciphers (bungeecord-native's JavaCipher)
// of the client's EncryptionResponse.
package net.md_5.bungee;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.jni.cipher.BungeeCipher;
import net.md_5.bungee.jni.cipher.JavaCipher;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;

public class EncryptionUtil {
    private static final SecureRandom random = new SecureRandom();
    public static final KeyPair keys;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /** A request with a random server id and verify token. */
    public static EncryptionRequest encryptRequest() {
        byte[] verifyToken = new byte[4];
        random.nextBytes(verifyToken);
        return new EncryptionRequest(Long.toHexString(random.nextLong()), keys.getPublic().getEncoded(), verifyToken);
    }

    /** The shared secret the client encrypted with the public key, once its verify token is the request's. */
    public static SecretKey getSecret(EncryptionResponse response, EncryptionRequest request) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        if (!Arrays.equals(request.getVerifyToken(), rsa.doFinal(response.getVerifyToken()))) {
            throw new GeneralSecurityException("Invalid verify token");
        }
        return new SecretKeySpec(rsa.doFinal(response.getSharedSecret()), "AES");
    }

    public static BungeeCipher getCipher(boolean forEncryption, SecretKey shared) throws GeneralSecurityException {
        BungeeCipher cipher = new JavaCipher();
        cipher.init(forEncryption, shared);
        return cipher;
    }
}
