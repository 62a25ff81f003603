/*
 * Keeps one JSON tree in memory and answers GET, PUT, POST and DELETE on /<path>.json. Unlike
 * Firebase, it answers PATCH with 405 and checks no auth or security rules.
 */
package firebase;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

// Stand-in for the Firebase Realtime Database REST API, as far as FirebaseHandler uses it: one JSON
// tree in memory; GET, PUT, POST and DELETE on /<path>.json. Usage: DatabaseServer [port], default 9000.
public class DatabaseServer {
    private final JsonObject root = new JsonObject();
    private final HttpServer server;
    private long pushed;

    public DatabaseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DatabaseServer database = new DatabaseServer(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
        System.out.println("database stand-in on http://localhost:" + database.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().replaceFirst("\\.json$", "").split("/")) {
            if (!segment.isEmpty()) path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
        }
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonElement answer = switch (exchange.getRequestMethod()) {
            case "GET" -> get(path);
            case "PUT" -> put(path, body);
            case "DELETE" -> put(path, JsonNull.INSTANCE);
            case "POST" -> {
                // Zero-padded, so each new key sorts after the earlier ones.
                String key = String.format("-%019d", ++pushed);
                List<String> child = new ArrayList<>(path);
                child.add(key);
                put(child, body);
                JsonObject name = new JsonObject();
                name.addProperty("name", key);
                yield name;
            }
            default -> null;
        };
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 405 : 200, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String segment : path) {
            node = node.isJsonObject() && node.getAsJsonObject().has(segment) ? node.getAsJsonObject().get(segment) : JsonNull.INSTANCE;
        }
        return node;
    }

    // Sets the value at the path, making the objects above it; null removes it.
    private JsonElement put(List<String> path, JsonElement value) {
        JsonObject parent = root;
        for (String segment : path.subList(0, path.size() - 1)) {
            if (!(parent.get(segment) instanceof JsonObject)) parent.add(segment, new JsonObject());
            parent = parent.getAsJsonObject(segment);
        }
        String last = path.get(path.size() - 1);
        if (value.isJsonNull()) parent.remove(last);
        else parent.add(last, value);
        return value;
    }
}
