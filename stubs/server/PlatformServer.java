/*
 * Login gives each new channel account the next uin, 10001 then 10002 and so on, and a fresh token
 * that replaces the one issued to that uin before; /pay and /role then answer only for that uin
 * with its latest token. /pay returns the order as JSON, plus a SHA-256 hex digest of that JSON
 * followed by the app key. Every /role and /report body is kept, signed in or not, in a public
 * list for tests to read.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.util.XXTea;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the platform server and the game server, on 127.0.0.1. The platform's calls
 * (/login, /pay, /role, /report) come in the SDK's wire format, XXTea with the app key and then
 * Base64, and are answered the same way; one it can't read is refused with 400. The game
 * server's /sign takes plain JSON: retCode 0 only for a user_id with the token issued to it.
 */
public class PlatformServer {
    private interface Call {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private final HttpServer http;
    private final String appKey;
    /** Platform uin of each channel account, and the token last issued to each uin. */
    private final Map<String, String> uins = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public PlatformServer(String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/login", handler(true, this::login));
        http.createContext("/pay", handler(true, this::pay));
        http.createContext("/role", handler(true, req -> {
            roles.add(req);
            System.out.println("[server] role: " + req);
            return signedIn(req) ? ok() : refused("not signed in");
        }));
        http.createContext("/report", handler(true, req -> {
            reports.add(req);
            System.out.println("[server] data report: " + req);
            return ok();
        }));
        http.createContext("/sign", handler(false, req -> new JSONObject()
                .put("retCode", signedIn(req.optString("user_id"), req.optString("token")) ? 0 : 1)));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private synchronized JSONObject login(JSONObject req) throws Exception {
        String account = req.optString("uin");
        if (account.isEmpty() || req.optString("login_key").isEmpty())
            return refused("no channel sign-in");
        String uin = uins.computeIfAbsent(account, a -> String.valueOf(10001 + uins.size()));
        String token = UUID.randomUUID().toString();
        tokens.put(uin, token);
        return ok().put("uin", uin).put("token", token);
    }

    private JSONObject pay(JSONObject req) throws Exception {
        if (!signedIn(req))
            return refused("not signed in");
        String order = new JSONObject().put("order_id", req.optString("order_id")).put("item_id", req.optString("item_id"))
                .put("item_name", req.optString("item_name")).put("price", req.optDouble("price"))
                .put("user_id", req.optString("partner_user_id")).toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((order + appKey).getBytes(StandardCharsets.UTF_8));
        String ext = new JSONObject().put("order_json", order).put("order_sign", HexFormat.of().formatHex(digest)).toString();
        return ok().put("ext", ext);
    }

    private boolean signedIn(JSONObject req) {
        return signedIn(req.optString("uin"), req.optString("token"));
    }

    private boolean signedIn(String uin, String token) {
        return !token.isEmpty() && token.equals(tokens.get(uin));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject refused(String why) throws Exception {
        return new JSONObject().put("code", 1).put("msg", why);
    }

    private HttpHandler handler(boolean wire, Call call) {
        byte[] key = appKey.getBytes();
        return exchange -> {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (wire) {
                    body = Base64.getMimeDecoder().decode(body);
                    body = XXTea.XXTeaDecrypt(body, body.length, key);
                }
                byte[] answer = call.answer(new JSONObject(new String(body, StandardCharsets.UTF_8)))
                        .toString().getBytes(StandardCharsets.UTF_8);
                if (wire)
                    answer = Base64.getEncoder().encode(XXTea.XXTeaEncrypt(answer, answer.length, key));
                reply(exchange, 200, answer);
            } catch (Exception e) {
                reply(exchange, 400, new byte[0]);
            }
        };
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
