/*
 * Runs the mod without the game: loads the entrypoints from fabric.mod.json, then ticks the client
 * every 50 ms and applies at most one standard-input command before each tick. A daemon thread
 * queues the input lines and adds "quit" when input ends, so the loop stops and the program exits.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

// Stand-in launcher doing the loader's and the game's part for the mod: loads the entrypoints that
// fabric.mod.json names, then runs the client at 20 ticks a second, one command from standard
// input before each tick. Usage: Main [--username NAME]
public class Main {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        String username = "Player";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) username = args[i + 1];
        }
        loadMod();
        class_310 client = new class_310(username);

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            String line = input.poll();
            if (line != null && !run(client, line.strip())) break;
            client.tick();
            Thread.sleep(50);
        }
        System.exit(0);
    }

    // As the loader does: creates the main entrypoints, then the client ones, and starts each.
    public static void loadMod() throws Exception {
        JsonObject entrypoints;
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    // Runs one command; false ends the launcher.
    private static boolean run(class_310 client, String line) {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        class_437 screen = client.field_1755;
        try {
            switch (words[0]) {
                case "" -> {}
                case "join" -> client.field_1724 = new Object();
                case "key" -> client.pressKey(Integer.parseInt(arg.strip()));
                case "click" -> {
                    String[] xy = arg.strip().split("\\s+");
                    if (screen != null) screen.method_25402(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0);
                }
                case "type" -> {
                    if (screen != null) screen.type(arg);
                }
                case "show" -> show(screen);
                case "esc" -> client.method_1507(null);
                case "quit" -> {
                    return false;
                }
                default -> throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            OUT.println("commands: join, key CODE, click X Y, type TEXT, show, esc, quit");
        }
        return true;
    }

    private static void show(class_437 screen) {
        if (screen == null) {
            OUT.println("no screen");
            return;
        }
        OUT.println(screen.getClass().getSimpleName());
        class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0);
        graphics.drawn.forEach(text -> OUT.println("  " + text));
    }
}
