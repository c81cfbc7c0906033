// Stand-in for the netease order service that NeteaseOrder calls (its config `api`). It is a store,
// so it answers unpaid: every order list comes back empty, and shipping an order it does not hold
// fails. Each request must be signed with the key it was started with: HMAC-SHA256 over method, path
// and body, in hex, in the Netease-Server-Sign header; a wrong one answers a nonzero code.
// Run: java -cp stubs/netease/target/netease-stub.jar netease.OrderService <port> <key>
package netease;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OrderService {
    private static final Gson gson = new Gson();
    private final String key;
    public final HttpServer server;

    public OrderService(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get-mc-item-order-list", exchange -> answer(exchange, false));
        server.createContext("/ship-mc-item-order", exchange -> answer(exchange, true));
        server.start();
    }

    /** The orders paid for by this player and not yet shipped: none, as nothing is paid here. */
    protected List<Map<String, Object>> orders(long gameid, String uuid) {
        return new ArrayList<>();
    }

    private void answer(HttpExchange exchange, boolean ship) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "ok");
        if (!sign(exchange.getRequestMethod() + exchange.getRequestURI().getPath() + body).equals(exchange.getRequestHeaders().getFirst("Netease-Server-Sign"))) {
            answer.put("code", 4);
            answer.put("message", "sign error");
        } else {
            JsonObject request = gson.fromJson(body, JsonObject.class);
            List<Map<String, Object>> orders = orders(request.get("gameid").getAsLong(), request.get("uuid").getAsString());
            if (ship) {
                List<Map<String, Object>> shipped = new ArrayList<>();
                for (JsonElement id : request.getAsJsonArray("orderid_list")) {
                    orders.stream().filter(order -> ((Number) order.get("orderid")).longValue() == id.getAsLong()).forEach(shipped::add);
                }
                if (shipped.size() < request.getAsJsonArray("orderid_list").size()) {
                    answer.put("code", 5);
                    answer.put("message", "order not found");
                }
                orders = shipped;
            }
            answer.put("entities", orders);
        }
        reply(exchange, answer);
    }

    /** Answers the exchange with the JSON of the answer. */
    static void reply(HttpExchange exchange, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void main(String[] args) throws IOException {
        new OrderService(Integer.parseInt(args[0]), args[1]);
        System.out.println("Order service stand-in on port " + args[0]);
    }
}
