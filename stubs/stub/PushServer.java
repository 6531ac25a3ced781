// Stand-in for the push server, which cannot be had here (see the class comment and README.md).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push server behind https://app.example/, which can't be had here: a small HTTP
 * server on loopback that keeps what it is sent and answers from its own state. /subscribe issues
 * a token (also as the ralterel_token cookie), /messages hands over the messages queued on it, the
 * base address serves the remote config set on it; /device, /operator and /active_user are kept.
 */
public class PushServer {
    /**
     * One request as it arrived: its path, its fields (JSON or form body) and its Cookie header.
     */
    public static class Received {
        public final String path;
        public final Map<String, String> fields;
        public final String cookie;

        Received(String path, Map<String, String> fields, String cookie) {
            this.path = path;
            this.fields = fields;
            this.cookie = cookie;
        }

        @Override
        public String toString() {
            return path + " " + fields + (cookie == null || cookie.isEmpty() ? "" : " cookie " + cookie);
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final Map<String, String> remoteConfig = new ConcurrentHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final HttpServer http;

    public PushServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * The address that takes the place of https://app.example/.
     */
    public String address() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void queue(JSONObject message) {
        messages.add(message);
    }

    /**
     * The fields of each request received at the path, in order.
     */
    public List<Map<String, String>> fields(String path) {
        List<Map<String, String>> fields = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) fields.add(r.fields);
        }
        return fields;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        try {
            received.add(new Received(path, parse(body), cookie));
            JSONObject answer = new JSONObject();
            switch (path) {
                case "/subscribe":
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    exchange.getResponseHeaders().add("Set-Cookie", "ralterel_token=" + token + "; Path=/");
                    answer.put("token", token);
                    break;
                case "/messages":
                    synchronized (this) {
                        answer.put("messages", new JSONArray(messages));
                        messages.clear();
                    }
                    break;
                case "/":
                    answer.put("remote_config", new JSONObject(remoteConfig));
                    break;
                default:
                    answer.put("status", "ok");
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage());
        }
    }

    private static Map<String, String> parse(String body) throws JSONException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.getString(key));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
