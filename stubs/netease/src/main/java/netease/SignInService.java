// Stand-in for the netease sign-in check that NeteaseEncryption posts to (its config `api`, path
// /check): answers the posted username's check with a profile (id: a UUID of the name without
// dashes, name), and with a refusal (no id) when the posted gameId is not the one it was started with.
// Run: java -cp stubs/netease/target/netease-stub.jar netease.SignInService <port> <gameId>
package netease;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SignInService {
    public final HttpServer server;

    public SignInService(int port, String gameId) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", exchange -> {
            JsonObject request = new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            String username = request.get("username").getAsString();
            Map<String, Object> answer = new LinkedHashMap<>();
            if (gameId.equals(request.get("gameId").getAsString())) {
                answer.put("id", UUID.nameUUIDFromBytes(("Netease:" + username).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                answer.put("name", username);
            } else {
                answer.put("error", "gameId " + request.get("gameId").getAsString() + " refused");
            }
            OrderService.reply(exchange, answer);
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SignInService(Integer.parseInt(args[0]), args[1]);
        System.out.println("Sign-in service stand-in on port " + args[0]);
    }
}
