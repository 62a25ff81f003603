/*
 * Drives the login and registration screens as a player would, typing into their two fields and
 * clicking their buttons. Each test then checks both what the screen shows next and what the test
 * database holds. The last test stops the server and checks that every FirebaseHandler check
 * answers false and every read comes back empty.
 */
package net.quanenor.cubegram.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import net.minecraft.class_437;

class AccountTest extends GameTest {
    /**
     * By draw order, field 0 is the ID and field 1 the password.
     */
    static class_310 form(class_437 screen, String id, String password) {
        class_310 client = inWorld("Alex");
        client.method_1507(screen);
        fill(client, 0, id);
        fill(client, 1, password);
        return client;
    }

    @Test
    void registerOpensMessengerAndMakesTheAccount() throws Exception {
        class_310 client = form(new RegisterScreen(), "anna", "pw1");
        click(client, "[Создать]");
        // Registration finishes on the worker thread, so the client must be ticked until the
        // screen changes.
        tickUntil(client, () -> client.field_1755 instanceof MessengerScreen);
        assertEquals("anna", SessionManager.savedId);
        // Logging in with the same password proves the account was really written.
        assertTrue(await(answer -> FirebaseHandler.loginUser("anna", "pw1", answer)));
    }

    @Test
    void loginOpensMessengerAndSavesTheSession() throws Exception {
        await(answer -> FirebaseHandler.registerUser("anna", "pw1", "Alex", answer));
        class_310 client = form(new LoginScreen(), "anna", "pw1");
        click(client, "[Войти]");
        tickUntil(client, () -> client.field_1755 instanceof MessengerScreen);
        // Clearing only the in-memory ID proves that loadSession reads it back from the saved
        // file.
        SessionManager.savedId = "";
        assertTrue(SessionManager.loadSession());
        assertEquals("anna", SessionManager.savedId);
    }

    @Test
    void blankFieldsSendNothing() {
        // An ID of spaces only counts as blank. The warning is checked without ticking, so it must
        // appear at once, before any request.
        class_310 login = form(new LoginScreen(), "   ", "pw1");
        click(login, "[Войти]");
        assertTrue(shows(login, "§cЗаполните все поля!"));

        class_310 register = form(new RegisterScreen(), "anna", " ");
        click(register, "[Создать]");
        assertTrue(shows(register, "§cЗаполните все поля!"));
    }

    @Test
    void takenIdIsRefused() throws Exception {
        await(answer -> FirebaseHandler.registerUser("anna", "pw1", "Alex", answer));
        class_310 client = form(new RegisterScreen(), "anna", "pw2");
        click(client, "[Создать]");
        tickUntil(client, () -> shows(client, "§cЭтот ID уже занят!"));
        // The first password still works, so the refused registration overwrote nothing.
        assertTrue(await(answer -> FirebaseHandler.loginUser("anna", "pw1", answer)));
    }

    @Test
    void wrongPasswordAndUnknownIdAreRefused() throws Exception {
        await(answer -> FirebaseHandler.registerUser("anna", "pw1", "Alex", answer));
        // A wrong password and an unknown ID must give the same message and leave no session.
        for (String id : new String[] {"anna", "nobody"}) {
            class_310 client = form(new LoginScreen(), id, "pw2");
            click(client, "[Войти]");
            tickUntil(client, () -> shows(client, "§cНеверный ID или Пароль!"));
            assertEquals("", SessionManager.savedId);
        }
    }

    @Test
    void unreachableDatabaseAnswersFalseAndEmpty() throws Exception {
        // With the server stopped, every request fails to connect. This covers the false and empty
        // fallbacks.
        database.stop();
        assertFalse(await(answer -> FirebaseHandler.registerUser("anna", "pw1", "Alex", answer)));
        assertFalse(await(answer -> FirebaseHandler.loginUser("anna", "pw1", answer)));
        assertFalse(await(answer -> FirebaseHandler.checkUserExists("anna", answer)));
        assertTrue(FirebaseHandler.loadMessages("global_chat").isEmpty());
        assertTrue(FirebaseHandler.getNewChatPartners("anna").isEmpty());
    }
}
