/*
 * Runs the messenger screen on top of a saved session. It checks posting to the shared room
 * global_chat and to two-player rooms, adding friends by ID, unread marks and removing a friend.
 * It also checks that a poll begun for the shared room is dropped once the player has switched to
 * another chat.
 */
package net.quanenor.cubegram.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_310;

class MessengerTest extends GameTest {
    /**
     * The session is cleared and the friends are filled in before saveSession, so the saved file
     * holds exactly this list. Only then is the screen opened.
     */
    static class_310 messenger(String id, String... friends) {
        SessionManager.clearSession();
        SessionManager.friends.addAll(List.of(friends));
        SessionManager.saveSession(id);
        class_310 client = inWorld("Alex");
        client.method_1507(new MessengerScreen());
        return client;
    }

    static void send(class_310 client, String text) {
        fill(client, 0, text);
        click(client, "[-->]");
    }

    @Test
    void sharedRoomShowsMessagesInSendingOrder() throws Exception {
        class_310 client = messenger("anna");
        send(client, "один");
        send(client, "два");
        // Waiting for the second message alone is enough, since the single worker thread posts
        // both in order.
        tickUntil(client, () -> shows(client, "§banna: §fдва"));
        assertEquals(List.of("§banna: §fодин", "§banna: §fдва"), FirebaseHandler.loadMessages("global_chat"));
    }

    @Test
    void addingAFriendByIdTellsThem() throws Exception {
        await(answer -> FirebaseHandler.registerUser("boris", "pw", "Bob", answer));
        class_310 client = messenger("anna");
        click(client, "[[+] Друг]");
        fill(client, 0, "boris");
        click(client, "[ОК]");
        tickUntil(client, () -> SessionManager.friends.contains("boris"));
        // Adding boris must write anna into boris's user_chats list.
        assertEquals(List.of("anna"), FirebaseHandler.getNewChatPartners("boris"));

        click(client, "[[+] Друг]");
        fill(client, 0, "nobody");
        click(client, "[ОК]");
        tickUntil(client, () -> shows(client, "§cИгрок не найден!"));
        // An unknown ID leaves the friend list as it was.
        assertEquals(List.of("boris"), SessionManager.friends);
    }

    @Test
    void privateMessageGoesToThePairRoomAndMarksItUnread() throws Exception {
        class_310 zed = messenger("zed", "amy");
        click(zed, "§a• §famy");
        send(zed, "секрет");
        tickUntil(zed, () -> shows(zed, "§bzed: §fсекрет"));
        // The expected room name puts amy first although zed is the sender. The message must not
        // leak into the shared room.
        assertEquals(List.of("§bzed: §fсекрет"), FirebaseHandler.loadMessages("amy_zed"));
        assertTrue(FirebaseHandler.loadMessages("global_chat").isEmpty());

        class_310 amy = messenger("amy");
        // amy has no friends saved, yet the mark appears from the user_chats entry that zed's
        // message left.
        tickUntil(amy, () -> shows(amy, "§e[!]"));
        click(amy, "§a• §fzed");
        tickUntil(amy, () -> shows(amy, "§bzed: §fсекрет"));
        // Opening the chat clears the unread mark.
        assertFalse(shows(amy, "§e[!]"));
    }

    @Test
    void aPollLoadedBeforeSwitchingChatsIsDropped() throws Exception {
        // Written before the screen opens, so the first poll of the shared room has something to
        // return.
        FirebaseHandler.sendMessage("global_chat", "boris", "всем");
        class_310 client = messenger("anna", "boris");
        // the first poll has read the shared room's name by now, and waits for a tick
        Thread.sleep(500);
        click(client, "§a• §fboris");
        client.tick();
        assertFalse(shows(client, "§bboris: §fвсем"));
        // The dropped poll must neither draw the shared room's message nor store a count under the
        // new room.
        assertEquals(0, SessionManager.knownCounts.getOrDefault("anna_boris", 0));
    }

    @Test
    void removingAFriendClearsTheirRoomAndMarks() throws Exception {
        FirebaseHandler.notifyNewChat("anna", "boris");
        FirebaseHandler.notifyNewChat("boris", "anna");
        FirebaseHandler.sendMessage("anna_boris", "boris", "привет");
        class_310 client = messenger("anna", "boris");
        // the first poll, which still sees boris, lands before the click
        tickUntil(client, () -> SessionManager.knownCounts.containsKey("global_chat"));
        // The checks below run with no tick in between. They still see the deletions, because each
        // read queues behind the writes on the single worker thread.
        click(client, "§c[x]");
        assertFalse(SessionManager.friends.contains("boris"));
        assertTrue(FirebaseHandler.loadMessages("anna_boris").isEmpty());
        assertTrue(FirebaseHandler.getNewChatPartners("anna").isEmpty());
        // Both players' marks for each other are removed, not just the remover's own.
        assertTrue(FirebaseHandler.getNewChatPartners("boris").isEmpty());
        tickUntil(client, () -> shows(client, "§5Нет друзей :("));
    }
}
