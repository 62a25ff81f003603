/*
 * Keeps the current ID, a friends list and per-key message counts in static fields shared by the
 * client code, and saves all three as one JSON object in cubegram_session.json, resolved against
 * the working directory. loadSession replaces the in-memory values from that file, saveSession
 * writes them back, and clearSession wipes both.
 */
package net.quanenor.cubegram.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SessionManager {
    private static final File SESSION_FILE = new File("cubegram_session.json");
    
    public static String savedId = "";
    public static List<String> friends = new ArrayList<>();
    // Хранилище количества сообщений
    public static Map<String, Integer> knownCounts = new HashMap<>();

    public static void saveSession(String id) {
        savedId = id;
        // Writes at once, so the friends list and counts go to disk along with the new ID.
        saveSession();
    }

    public static void saveSession() {
        try (FileWriter writer = new FileWriter(SESSION_FILE)) {
            JsonObject json = new JsonObject();
            json.addProperty("savedId", savedId);
            
            JsonArray friendsArray = new JsonArray();
            for (String f : friends) {
                friendsArray.add(f);
            }
            json.add("friends", friendsArray);

            // Сохраняем счетчики сообщений
            JsonObject countsObj = new JsonObject();
            for (Map.Entry<String, Integer> entry : knownCounts.entrySet()) {
                countsObj.addProperty(entry.getKey(), entry.getValue());
            }
            json.add("knownCounts", countsObj);
            
            writer.write(new Gson().toJson(json));
        } catch (Exception e) {
            // Write errors are only printed, so callers get no sign that the file was not saved.
            e.printStackTrace();
        }
    }

    public static boolean loadSession() {
        if (!SESSION_FILE.exists()) return false;
        try (FileReader reader = new FileReader(SESSION_FILE)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            
            // A file without savedId leaves the current value in place, so the result below may
            // reflect an ID held from earlier.
            if (json.has("savedId")) savedId = json.get("savedId").getAsString();
            
            // Cleared before refilling, so the loaded list replaces the one in memory rather than
            // merging with it.
            friends.clear();
            if (json.has("friends")) {
                for (JsonElement el : json.getAsJsonArray("friends")) {
                    friends.add(el.getAsString());
                }
            }

            // Загружаем счетчики сообщений
            knownCounts.clear();
            if (json.has("knownCounts")) {
                JsonObject countsObj = json.getAsJsonObject("knownCounts");
                for (String key : countsObj.keySet()) {
                    // Each value must be numeric JSON; getAsInt throws otherwise, and the catch
                    // below returns false.
                    knownCounts.put(key, countsObj.get(key).getAsInt());
                }
            }
            
            // Returns true only when a non-empty ID results; friends and counts load either way.
            return !savedId.isEmpty(); 
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void clearSession() {
        savedId = "";
        friends.clear();
        knownCounts.clear(); // Очищаем счетчики
        // The delete result is ignored; the in-memory reset above happens whether or not the file
        // existed.
        if (SESSION_FILE.exists()) SESSION_FILE.delete();
    }
}
