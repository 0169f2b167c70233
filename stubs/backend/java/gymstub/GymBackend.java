package gymstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the gym's HTTP backend, which can't be had here: the PHP API the app reaches under the session's
 * userBaseUrl (api_url + api_folder), the gym's files under userGymUrl/upload/, and the website API under
 * webBaseUrl/api/. It listens on 127.0.0.1 only, answers each path the app calls by its file name
 * (dashboard.php, ...), computing every answer from the rows of its Store (seeded from stubs/backend/data) and applying
 * every write to them. Its sign-in answer points the app back at this server, so nothing names a fixed address.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=gymstub.GymBackend -Dexec.classpathScope=test -Dexec.args=PORT
 * (PORT 0 takes a free port; the port in use is printed).
 */
public class GymBackend {

    /** One path's answer: a Map or List (sent as JSON), a String (sent as it is) or a byte[] (a file). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** When the last answer went out (System.currentTimeMillis()). */
    public static volatile long lastAnswered;
    public static final Store store = new Store(new File(System.getProperty("gymstub.dir", "stubs/backend")));
    private static final Map<String, Handler> routes = new HashMap<>();
    /** Paths (their last part) answered with this HTTP status instead: a server that refuses or fails. reset() clears it. */
    public static final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        AccountApi.register(routes);
        OrgApi.register(routes);
        SubscriptionApi.register(routes);
        MembersApi.register(routes);
        ProfileApi.register(routes);
        MemberSideApi.register(routes);
        WebsiteApi.register(routes);
        UsersApi.register(routes);
        PlReportApi.register(routes);
        DietApi.register(routes);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18642);
        System.out.println("Gym backend stand-in on http://127.0.0.1:" + port + "/ (sign-in: /api/login.php)");
    }

    /** Loads the data and listens on 127.0.0.1:port (0 = a free one); returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            store.load();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", GymBackend::serve);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Puts the rows back as the data files give them, and answers every path as usual again. */
    public static void reset() {
        store.load();
        failing.clear();
        MembersApi.noneFoundMessage = true;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            int upload = req.path.indexOf("/upload/");
            if (upload >= 0) {
                String key = URLDecoder.decode(req.path.substring(upload + 1), StandardCharsets.UTF_8);
                byte[] file = store.uploads.get(key);
                File onDisk = new File(store.dir(), key);
                if (file == null && onDisk.isFile() && !key.contains("..")) file = Files.readAllBytes(onDisk.toPath());
                String type = URLConnection.guessContentTypeFromName(key);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        type == null ? "application/octet-stream" : type);
                return;
            }
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            Handler handler = routes.get(name);
            Integer status = failing.get(name);
            if (status != null) {
                send(exchange, status, Json.write(error("Failed")).getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            if (handler == null) {
                send(exchange, 404, Json.write(error("Unknown path " + req.path)).getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Object answer;
            synchronized (store) {
                answer = handler.handle(req);
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer, "application/octet-stream");
            } else {
                String text = answer instanceof String ? (String) answer : Json.write(answer);
                send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, Json.write(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastAnswered = System.currentTimeMillis();
    }

    /** {"error":"false","msg":msg} */
    public static Map<String, Object> ok(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", "false");
        out.put("msg", msg);
        return out;
    }

    /** {"error":"true","msg":msg,"error_msg":msg}: callers read one or the other. */
    public static Map<String, Object> error(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", "true");
        out.put("msg", msg);
        out.put("error_msg", msg);
        return out;
    }
}
