/*
 * Stand-in for the SDK's backend (the game's server), which cannot be had here: a small JDK-only
 * HTTP server on this machine for init, the remote config, the login page, the order, the H5 pay
 * page, the web order, the pay callback and payInfo. Its answers are computed from what is posted:
 * it knows its game and its items' prices, and keeps the users it let in and the orders it made.
 * Run: java stubs/server/backend/BackendServer.java [port]   (SDKConfig.json points at port 18765)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 18765;
    static final String GAME = "ZRV";
    static final String PACKAGE = "com.zalrovik.sdklun";
    /** The items and their prices in USD; those of GOOGLE_PLAY are sold through Google Play only. */
    static final Map<String, String> PRICES = Map.of("gem_60", "0.99", "gem_300", "4.99", "vip_month", "9.99");
    static final Set<String> GOOGLE_PLAY = Set.of("vip_month");

    /** What init answers for the game: open or not. */
    public volatile boolean open = true;
    /** user id to the token of its last login */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger lastOrder = new AtomicInteger(1000);
    private HttpServer server;

    public static class Order {
        public final String id;
        public final String uid;
        public final String item;
        public volatile boolean verified;

        Order(String id, String uid, String item) {
            this.id = id;
            this.uid = uid;
            this.item = item;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new BackendServer().start(port);
        System.out.println("backend stand-in at http://127.0.0.1:" + port + "/");
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " " + p);
        String answer;
        if (path.equals("/sdk/init.do")) {
            answer = GAME.equals(p.get("gc")) && PACKAGE.equals(p.get("pck"))
                    ? json("code", "1000", "tag", open ? "1" : "0") : error("1001", "unknown game");
        } else if (path.equals("/gc_file/NewPay2025H5/configs/" + PACKAGE + "config.json")) {
            // urlChange and cdndomain stay blank: they would switch the SDK to https, which this
            // stand-in does not speak.
            answer = json("urlChange", "", "cdndomain", "", "appsmobile", "", "apps", "apps",
                    "login", base + "login", "pay", base + "pay/order.do", "serverUrl", base + "kf",
                    "communityUrl", base + "community", "complaintUrl", base + "complaint");
        } else if (path.equals("/login")) {
            login(exchange, p);
            return;
        } else if (path.equals("/pay/order.do") || path.equals("/pay/createOrder.do")) {
            answer = order(p, path.equals("/pay/createOrder.do"), base);
        } else if (path.equals("/h5pay") && orders.containsKey("" + p.get("orderId"))) {
            Order order = orders.get(p.get("orderId"));
            send(exchange, 200, "text/html", "<html><body><h3>" + order.item + ": " + PRICES.get(order.item)
                    + " USD</h3><button onclick=\"Callback.pay('" + order.item + "')\">Pay with Google Play</button>"
                    + "<button onclick=\"Callback.closeWebView()\">Close</button></body></html>");
            return;
        } else if (path.equals("/pay/callback.do")) {
            answer = callback(p);
        } else if (path.endsWith("/pay/payInfo.do")) {
            answer = !users.containsKey("" + p.get("passport")) ? error("1004", "unknown user")
                    : json("code", "1000", "first_pay", paid(p.get("passport")) ? "0" : "1");
        } else {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        send(exchange, 200, "application/json", answer);
    }

    /** The login page: without a name it shows its form; with one it lets the user in and sends the account back through the app's deep link. */
    private void login(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (!GAME.equals(p.get("gc")) || !PACKAGE.equals(p.get("pck"))) {
            send(exchange, 400, "text/plain", "unknown game");
            return;
        }
        String name = p.get("name");
        if (name == null || !name.matches("\\w{1,32}")) {
            send(exchange, 200, "text/html", "<html><body><form action=\"/login\">"
                    + "<input type=\"hidden\" name=\"gc\" value=\"" + GAME + "\"><input type=\"hidden\" name=\"pck\" value=\"" + PACKAGE + "\">"
                    + "<input name=\"name\" placeholder=\"name (letters, digits)\"><button>Log in</button></form></body></html>");
            return;
        }
        String uid = GAME.toLowerCase() + "_" + name;
        String token = UUID.randomUUID().toString();
        users.put(uid, token);
        String data = json("uid", uid, "token", token);
        exchange.getResponseHeaders().set("Location", PACKAGE + "://login?data=" + URLEncoder.encode(data, StandardCharsets.UTF_8));
        send(exchange, 302, "text/plain", "");
    }

    /** The order (order.do) and the web order (createOrder.do), for a logged-in user and a known item. */
    private String order(Map<String, String> p, boolean web, String base) {
        String uid = p.get("psd");
        String item = p.get("icd");
        if (!GAME.equals(p.get("gc"))) {
            return error("1001", "unknown game");
        }
        if (uid == null || !users.getOrDefault(uid, "").equals(p.get("token"))) {
            return error("1004", "please log in again");
        }
        if (!PRICES.containsKey(item)) {
            return error("1002", "unknown item: " + item);
        }
        Order order = new Order("ZR" + lastOrder.incrementAndGet(), uid, item);
        orders.put(order.id, order);
        if (web) {
            return json("code", "1000", "orderId", order.id, "productId", item);
        }
        if ("web".equals(p.get("tag")) || GOOGLE_PLAY.contains(item)) {
            return json("code", "9", "orderId", order.id, "productId", item);
        }
        return json("code", "1000", "orderId", order.id, "returnUrl", base + "h5pay?orderId=" + order.id);
    }

    /** Verifies a Google Play purchase (psdata, signed by sign) against the order it names. */
    private String callback(Map<String, String> p) {
        String data = p.get("psdata");
        if (data == null || !digest(data).equals(p.get("sign"))) {
            return error("1006", "bad signature");
        }
        Order order = orders.get("" + field(data, "obfuscatedAccountId"));
        if (order == null) {
            return error("1007", "unknown order");
        }
        if (!order.item.equals(field(data, "productId")) || !order.uid.equals(p.get("uid"))) {
            return error("1008", "the purchase does not match the order");
        }
        synchronized (order) {
            if (order.verified) {
                return error("1009", "order already paid");
            }
            order.verified = true;
        }
        return json("code", "1", "amount", PRICES.get(order.item), "lpOrderId", order.id);
    }

    private boolean paid(String uid) {
        return orders.values().stream().anyMatch(o -> o.verified && o.uid.equals(uid));
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String digest(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String code, String msg) {
        return json("code", code, "msg", msg);
    }

    private static String json(String... keysAndValues) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            s.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return s.append('}').toString();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
