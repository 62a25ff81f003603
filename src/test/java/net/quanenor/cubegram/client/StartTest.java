/*
 * Checks how the mod starts up. Loading adds one end-of-tick listener and registers the messenger
 * key. Pressing G opens nothing outside a world, the login or register choice without a session,
 * and the messenger with a saved session. The session file round-trips, clearing deletes it, and
 * loading refuses a missing or malformed file.
 */
package net.quanenor.cubegram.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

class StartTest extends GameTest {
    @Test
    void loadingRegistersTheKeyAndItsListener() throws Exception {
        // Counted before loading again, because the GameTest base class has already loaded the mod
        // once.
        int listeners = ClientTickEvents.END_CLIENT_TICK.listeners.size();
        Main.loadMod();
        assertEquals(listeners + 1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
        assertTrue(KeyBindingHelper.KEYS.contains(ModKeyBindings.MESSENGER_KEY));
    }

    @Test
    void gOpensAuthChoiceOrMessengerInAWorldOnly() {
        class_310 client = new class_310("Alex");
        // Key code 71 is G in GLFW. With no player set, the press must open nothing.
        client.pressKey(71);
        client.tick();
        assertNull(client.field_1755);

        client.field_1724 = new Object();
        client.pressKey(71);
        client.tick();
        assertInstanceOf(AuthChoiceScreen.class, client.field_1755);

        // The screen is closed first, because the test client ignores key presses while a screen
        // is open.
        client.method_1507(null);
        SessionManager.saveSession("anna");
        client.pressKey(71);
        client.tick();
        assertInstanceOf(MessengerScreen.class, client.field_1755);
    }

    @Test
    void authChoiceLeadsToLoginAndRegister() {
        class_310 client = inWorld("Alex");
        client.method_1507(new AuthChoiceScreen());
        click(client, "[Войти в аккаунт]");
        assertInstanceOf(LoginScreen.class, client.field_1755);

        client.method_1507(new AuthChoiceScreen());
        click(client, "[Регистрация]");
        assertInstanceOf(RegisterScreen.class, client.field_1755);
    }

    @Test
    void sessionSavesLoadsAndClears() {
        SessionManager.friends.add("boris");
        SessionManager.knownCounts.put("anna_boris", 3);
        SessionManager.saveSession("anna");
        // Memory is wiped after saving, so the asserts below can only pass with values read back
        // from the file.
        SessionManager.savedId = "";
        SessionManager.friends.clear();
        SessionManager.knownCounts.clear();

        assertTrue(SessionManager.loadSession());
        assertEquals("anna", SessionManager.savedId);
        assertEquals(List.of("boris"), SessionManager.friends);
        assertEquals(Map.of("anna_boris", 3), SessionManager.knownCounts);

        SessionManager.clearSession();
        assertEquals("", SessionManager.savedId);
        assertTrue(SessionManager.friends.isEmpty() && SessionManager.knownCounts.isEmpty());
        // Clearing must also delete the session file in the working directory.
        assertFalse(new File("cubegram_session.json").exists());
    }

    @Test
    void loadSessionRefusesMissingOrBadFiles() throws Exception {
        // No file exists at this point, because the session is cleared before each test.
        assertFalse(SessionManager.loadSession());
        Files.writeString(Path.of("cubegram_session.json"), "{\"friends\":[\"boris\"]}");
        // A file without savedId is refused.
        assertFalse(SessionManager.loadSession());
        Files.writeString(Path.of("cubegram_session.json"), "{\"savedId\":\"anna\",\"knownCounts\":{\"global_chat\":\"many\"}}");
        // A count that is not a number is refused.
        assertFalse(SessionManager.loadSession());
    }
}
