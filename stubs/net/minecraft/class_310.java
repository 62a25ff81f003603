package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

// Stand-in for the game's client: the open screen, the player, tasks handed in from any thread,
// and the tick that the launcher (or a test) drives.
public class class_310 {
    // The player: null until a world is entered.
    public Object field_1724;
    public class_437 field_1755;
    private final class_320 session;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(String username) {
        session = new class_320(username);
    }

    public class_320 method_1548() {
        return session;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, 400, 300);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    // One tick: the handed-in tasks, then the END_CLIENT_TICK listeners, then the screen's tick.
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) listener.onEndTick(this);
        if (field_1755 != null) field_1755.method_25393();
    }

    // A key press counts for the bindings on that key only while no screen is open.
    public void pressKey(int code) {
        if (field_1755 != null) return;
        for (class_304 key : KeyBindingHelper.KEYS) {
            if (key.code == code) key.timesPressed++;
        }
    }
}
