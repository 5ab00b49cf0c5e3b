/*
 * Stand-in for the WX platform server and the game's center server (servers not to be had here),
 * on loopback: /config?cid= gives the platform config, whose URLs point back at this server;
 * /user?sid= gives the channel user behind a sid; /order?order_id= gives the order status (no
 * order is ever paid); /login.verify?pid=&sid= answers ok:<id> for a sid it knows. A sid it knows
 * is "sid_" and an account name; the user's id is computed from the account.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlatformServer {
    public static final int DEFAULT_PORT = 18800;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body;
            try {
                body = answer(exchange.getRequestURI().getPath(), query(exchange), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            reply(exchange, body == null ? 404 : 200, body == null ? "" : body);
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("platform server on 127.0.0.1:" + port);
    }

    /** The answer to a request, or null for an unknown path or a config request without cid. */
    private static String answer(String path, Map<String, String> query, String base) throws JSONException {
        String account = account(query.get("sid"));
        switch (path) {
            case "/config":
                String cid = query.get("cid");
                if (cid == null || cid.isEmpty()) {
                    return null;
                }
                JSONObject urls = new JSONObject().put("general_url", base + "/").put("platform_url", base + "/user")
                        .put("pay_url", base + "/order").put("data_url", base + "/data");
                return new JSONObject().put("cid", cid).put("url_address", urls).toString();
            case "/user":
                return (account == null ? new JSONObject().put("code", 1).put("msg", "unknown sid")
                        : new JSONObject().put("code", 0).put("data", new JSONObject().put("id", id(account)).put("name", account))).toString();
            case "/order":
                return new JSONObject().put("code", 1).put("msg", "not paid: " + query.get("order_id")).toString();
            case "/login.verify":
                return account == null ? "fail:unknown sid" : "ok:" + id(account);
            default:
                return null;
        }
    }

    private static String account(String sid) {
        return sid != null && sid.startsWith("sid_") && sid.length() > 4 ? sid.substring(4) : null;
    }

    private static String id(String account) {
        return String.valueOf(account.hashCode() & 0x7fffffff);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
