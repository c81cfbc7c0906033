/*
 * Reads api and key from the plugin config once, when an instance is built. Each sendPost call
 * then signs and posts one request, blocking the calling thread until the whole answer is read.
 */
package com.solvania.minecraft.neteaseorder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Posts JSON to the order service at the configured api, signed with the configured key:
 * HMAC-SHA256 over method, path and body, in hex, in the Netease-Server-Sign header.
 */
public class HttpHandler {

    /**
     * Fixed at construction, so a config reload reaches only handlers created after it.
     */
    private final String api = NeteaseOrder.mainPlugin.configManager.config.getString("api");
    private final String key = NeteaseOrder.mainPlugin.configManager.config.getString("key");

    /**
     * Returns the answer's body, or null when the service cannot be reached.
     */
    public String sendPost(String json, String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            // %02x prints each byte as two lowercase hex digits, for example 0x0f as "0f" and -1
            // as "ff". The sign is therefore always 64 characters for the 32-byte digest.
            for (byte b : mac.doFinal(("POST" + path + json).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            // api and path are joined with no separator added, and the same path string is part of
            // what the signature covers.
            HttpURLConnection connection = (HttpURLConnection) new URL(api + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Netease-Server-Sign", sign.toString());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws IOException from getInputStream for status 400 and above,
            // so error answers also end in null.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | GeneralSecurityException ex) {
            Logger.getLogger(HttpHandler.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
