package net.quanenor.cubegram.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import firebase.DatabaseServer;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

/**
 * The mod loaded as the launcher loads it, a fresh database stand-in and no session for each test,
 * and a player's clicks and typing on what the open screen draws.
 */
abstract class GameTest {
    static {
        try {
            Main.loadMod();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    DatabaseServer database;

    @BeforeEach
    void startDatabase() throws Exception {
        database = new DatabaseServer(0);
        System.setProperty("cubegram.firebase.url", "http://localhost:" + database.port());
        SessionManager.clearSession();
    }

    @AfterEach
    void stopDatabase() {
        database.stop();
    }

    static class_310 inWorld(String name) {
        class_310 client = new class_310(name);
        client.field_1724 = new Object();
        return client;
    }

    static List<String> shown(class_310 client) {
        class_332 graphics = new class_332();
        client.field_1755.method_25394(graphics, 0, 0, 0);
        return graphics.drawn;
    }

    static boolean shows(class_310 client, String text) {
        return shown(client).stream().anyMatch(line -> line.endsWith(" " + text));
    }

    // Clicks the drawn widget, or the drawn text, that ends with label.
    static void click(class_310 client, String label) {
        press(client, shown(client).stream().filter(l -> l.endsWith(" " + label)).findFirst().orElseThrow());
    }

    // Types into the n-th text field drawn, counted from 0.
    static void fill(class_310 client, int n, String text) {
        press(client, shown(client).stream().filter(l -> l.matches("\\S+ \\d+x\\d+ \\{.*}")).skip(n).findFirst().orElseThrow());
        client.field_1755.type(text);
    }

    // A click in the middle of a widget's box, or just inside a text's start.
    private static void press(class_310 client, String line) {
        String[] words = line.split(" ");
        String[] xy = words[0].split(",");
        String[] size = words[1].matches("\\d+x\\d+") ? words[1].split("x") : new String[] {"20", "10"};
        client.field_1755.method_25402(Integer.parseInt(xy[0]) + Integer.parseInt(size[0]) / 2, Integer.parseInt(xy[1]) + Integer.parseInt(size[1]) / 2, 0);
    }

    static void tickUntil(class_310 client, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            client.tick();
        }
    }

    static boolean await(Consumer<Consumer<Boolean>> request) throws Exception {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        request.accept(answer::complete);
        return answer.get();
    }
}
