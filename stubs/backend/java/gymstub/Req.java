package gymstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in: its method, path, host, and the query and form parameters merged. */
public class Req {

    public final String method;
    public final String path;
    /** "http://host:port" as the client reached this server. */
    public final String origin;
    public final Map<String, String> params = new LinkedHashMap<>();

    Req(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        origin = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or "" when it was not sent. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int page() {
        try {
            return Math.max(1, Integer.parseInt(get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
