/*
 * Wraps every database call the mod makes. Each public method queues a job on WORKER in one of
 * three ways: as a write that is only logged on failure, as a Boolean check whose answer goes to a
 * callback, or as a read the caller blocks on. Every job ends in request, which builds the URL
 * from encoded path segments, sends it and parses the reply. Failures never reach the caller:
 * checks answer false, reads give an empty list and writes log a warning.
 */
package net.quanenor.cubegram.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.quanenor.cubegram.CubeGram;

/**
 * Accounts, friends and chat rooms in a Firebase Realtime Database, over its REST API. The base URL
 * is the system property cubegram.firebase.url. Requests run one at a time on a worker thread in
 * the order they are made, so a load sees every write made before it.
 *
 * Layout: users/<id> = {password, mcName}; chats/<room>/<pushed key> = {sender, text};
 * user_chats/<id>/<partner> = true.
 */
@Environment(EnvType.CLIENT)
public class FirebaseHandler {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * A daemon thread, so a queued or running request does not keep the JVM alive when the game
     * exits.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "CubeGram-Firebase");
        thread.setDaemon(true);
        return thread;
    });

    public static void loginUser(String id, String password, Consumer<Boolean> callback) {
        answer(callback, () -> {
            JsonElement user = request("GET", null, "users", id);
            // A missing ID comes back as JsonNull and answers false. A user node without a
            // password field makes get return null, and the resulting exception also ends as false
            // in answer.
            return user.isJsonObject() && password.equals(user.getAsJsonObject().get("password").getAsString());
        });
    }

    /**
     * Answers false when the ID is taken.
     */
    public static void registerUser(String id, String password, String mcName, Consumer<Boolean> callback) {
        answer(callback, () -> {
            // Any non-null node, even one that is not an object, counts as taken.
            if (!request("GET", null, "users", id).isJsonNull()) return false;
            JsonObject user = new JsonObject();
            user.addProperty("password", password);
            user.addProperty("mcName", mcName);
            // PUT replaces the whole users/<id> node. If it fails, answer turns the exception into
            // false even though the ID check passed.
            request("PUT", user, "users", id);
            return true;
        });
    }

    public static void checkUserExists(String id, Consumer<Boolean> callback) {
        answer(callback, () -> !request("GET", null, "users", id).isJsonNull());
    }

    public static void notifyNewChat(String toId, String fromId) {
        // Marks fromId under toId's list only. PUT of true makes repeated calls harmless.
        write("PUT", new JsonPrimitive(true), "user_chats", toId, fromId);
    }

    public static void sendMessage(String room, String fromId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("sender", fromId);
        message.addProperty("text", text);
        // POST lets the server choose a fresh key under chats/<room>, so messages sent to the same
        // room never overwrite each other.
        write("POST", message, "chats", room);
    }

    public static void removeChatMetadata(String ownerId, String partnerId) {
        // Removes only the owner's mark. The partner's side and the room's messages stay.
        write("DELETE", null, "user_chats", ownerId, partnerId);
    }

    public static void clearChatRoom(String room) {
        // Deletes every message in the room at once.
        write("DELETE", null, "chats", room);
    }

    /**
     * Blocks the calling thread.
     */
    public static List<String> getNewChatPartners(String id) {
        return read(() -> {
            JsonElement partners = request("GET", null, "user_chats", id);
            // Partner IDs are the keys, and their values are ignored. No node at all gives an
            // empty list.
            return partners.isJsonObject() ? new ArrayList<>(partners.getAsJsonObject().keySet()) : new ArrayList<>();
        });
    }

    /**
     * Blocks the calling thread. One line a message, oldest first.
     */
    public static List<String> loadMessages(String room) {
        return read(() -> {
            List<String> lines = new ArrayList<>();
            JsonElement messages = request("GET", null, "chats", room);
            if (messages.isJsonObject()) {
                // Pushed keys sort in sending order.
                for (JsonElement element : new TreeMap<>(messages.getAsJsonObject().asMap()).values()) {
                    JsonObject message = element.getAsJsonObject();
                    // The § codes are the game's colour codes: the sender in aqua, the text in
                    // white. For example, sender anna and text два give "§banna: §fдва". A message
                    // missing either field throws, and read then returns an empty list for the
                    // whole room.
                    lines.add("§b" + message.get("sender").getAsString() + ": §f" + message.get("text").getAsString());
                }
            }
            return lines;
        });
    }

    // The callback runs on the worker and gets false on any failure.
    private static void answer(Consumer<Boolean> callback, Callable<Boolean> check) {
        // The check runs on the worker, so it sees every write queued before it. Any exception
        // from it becomes false before the callback is called.
        WORKER.execute(() -> {
            boolean result;
            try {
                result = check.call();
            } catch (Exception e) {
                result = false;
            }
            callback.accept(result);
        });
    }

    private static void write(String method, JsonElement body, String... path) {
        WORKER.execute(() -> {
            try {
                request(method, body, path);
            } catch (Exception e) {
                // The path is logged joined with slashes, before encoding.
                CubeGram.LOGGER.warn("CubeGram: {} {} failed: {}", method, String.join("/", path), e.toString());
            }
        });
    }

    // An empty list on any failure.
    private static List<String> read(Callable<List<String>> load) {
        try {
            // Waits for this job and every job queued ahead of it. A failure inside the job
            // arrives as an ExecutionException, and an interrupt ends the wait. Both give an empty
            // list.
            return WORKER.submit(load).get();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static JsonElement request(String method, JsonElement body, String... path) throws IOException, InterruptedException {
        // The property is read on every request, so it can change between calls. When it is unset,
        // the base is localhost:9000.
        StringBuilder url = new StringBuilder(System.getProperty("cubegram.firebase.url", "http://localhost:9000"));
        for (String segment : path) {
            // URLEncoder form-encodes spaces as '+', which would stay a literal plus in a path, so
            // it is turned into %20. For example, the segment "a b/c" becomes "a%20b%2Fc", and a
            // slash inside an ID stays within one key instead of adding a level.
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        // The REST API serves a node only at its path plus ".json".
        HttpRequest request = HttpRequest.newBuilder(URI.create(url + ".json"))
                .timeout(Duration.ofSeconds(10))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        // Every status other than 200 is treated as a failure and ends in the caller's fallback.
        if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
        // A missing node comes back as the body null, which parses to JsonNull. The callers test
        // for that with isJsonNull.
        return JsonParser.parseString(response.body());
    }
}
