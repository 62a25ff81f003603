/*
 * Messenger window with a friend-list sidebar and a chat pane that shows either the global room or
 * a one-to-one room per friend. Sends, friend additions and deletions go through FirebaseHandler,
 * and local state is persisted with SessionManager. A background refresh runs on init, every 40
 * ticks, after a send and after sidebar clicks. It pulls new chat partners, reloads the current
 * room and flags friends whose rooms hold more messages than SessionManager.knownCounts records.
 * Hit-testing in method_25402 repeats the layout constants and 12-pixel row spacing used by
 * render.
 */
package net.quanenor.cubegram.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MessengerScreen extends class_437 {
    
    /**
     * The refresh thread replaces this list wholesale, and render shows only its last 12 entries.
     */
    private List<String> chatMessages = new ArrayList<>();
    
    /**
     * Maps a friend ID to whether that friend's room has more messages than last recorded; a
     * missing key renders as no marker.
     */
    private Map<String, Boolean> unreadMap = new HashMap<>();

    private class_342 friendIdInput;
    private class_4185 addFriendButton;
    /**
     * While true, the chat pane is replaced by the add-friend form, and updateWidgets hides the
     * message input and the send button.
     */
    private boolean isAddingFriend = false;
    private String friendError = "";

    private class_342 messageInput;
    private class_4185 sendMessageButton;
    private int updateTicks = 0;

    /**
     * Empty means the global room; every click handler keeps this in step with currentChatRoom.
     */
    private String selectedFriend = "";
    
    /**
     * Holds either global_chat or a pair room, built by joining the two IDs with an underscore,
     * smaller ID first.
     */
    private String currentChatRoom = "global_chat";

    public MessengerScreen() {
        super(class_2561.method_43470("CubeGram"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int wWidth = 380;
        int wHeight = 220;
        // The 380 by 220 window is centered; for example, a 500-wide screen gives x = 60. The
        // click and render handlers recompute the same constants.
        int x = (this.field_22789 - wWidth) / 2;
        int y = (this.field_22790 - wHeight) / 2;
        int sidebarWidth = 130;

        // Toggles the form and clears any old error before reapplying visibility.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("[+] Друг"), button -> {
            isAddingFriend = !isAddingFriend;
            friendError = "";
            updateWidgets();
        }).method_46434(x + 10, y + 195, 110, 20).method_46431());

        this.friendIdInput = new class_342(this.field_22793, x + 140, y + 100, 140, 20, class_2561.method_43470("ID друга"));
        this.friendIdInput.method_1880(20);
        // The false passed here matches the initial isAddingFriend, which updateWidgets later
        // passes to the same call.
        this.friendIdInput.method_1862(false);
        this.method_37063(this.friendIdInput);

        this.addFriendButton = class_4185.method_46430(class_2561.method_43470("ОК"), button -> {
            String id = friendIdInput.method_1882().trim();
            // Blank input does nothing, not even an error message.
            if (!id.isEmpty()) {
                friendError = "Проверка...";
                FirebaseHandler.checkUserExists(id, exists -> {
                    if (this.field_22787 != null) {
                        this.field_22787.execute(() -> {
                            if (exists) {
                                // The contains check keeps the friend list free of duplicates, and
                                // the session is saved only when the list actually changes.
                                if (!SessionManager.friends.contains(id)) {
                                    SessionManager.friends.add(id);
                                    SessionManager.saveSession();
                                }
                                
                                // This is called even when the friend was already listed, so
                                // repeated adds resend the notification.
                                FirebaseHandler.notifyNewChat(id, SessionManager.savedId);
                                
                                friendIdInput.method_1852("");
                                isAddingFriend = false;
                                friendError = "";
                                updateWidgets();
                            } else {
                                friendError = "§cИгрок не найден!";
                            }
                        });
                    }
                });
            }
        }).method_46434(x + 285, y + 100, 35, 20).method_46431();
        // Set to false to match the initial isAddingFriend; updateWidgets keeps it equal to that
        // flag.
        this.addFriendButton.field_22764 = false;
        this.method_37063(this.addFriendButton);

        this.messageInput = new class_342(this.field_22793, x + sidebarWidth + 10, y + 195, 180, 20, class_2561.method_43470("Напишите сообщение..."));
        this.messageInput.method_1880(100);
        this.method_37063(this.messageInput);

        this.sendMessageButton = class_4185.method_46430(class_2561.method_43470("-->"), button -> {
            String text = messageInput.method_1882().trim();
            if (!text.isEmpty()) {
                // The message goes to whichever room is current, including global_chat; the pair
                // notification below applies only when a friend is selected.
                FirebaseHandler.sendMessage(currentChatRoom, SessionManager.savedId, text);
                
                if (!selectedFriend.isEmpty()) {
                    FirebaseHandler.notifyNewChat(selectedFriend, SessionManager.savedId);
                }
                
                messageInput.method_1852("");
                // Refreshes right away, so the sent message appears without waiting for the next
                // 40-tick cycle.
                triggerChatUpdate();
            }
        }).method_46434(x + sidebarWidth + 195, y + 195, 45, 20).method_46431();
        this.method_37063(this.sendMessageButton);

        updateWidgets();
        triggerChatUpdate();
    }

    /**
     * Form widgets follow isAddingFriend, while chat widgets need the form to be closed and a room
     * to be active. Because currentChatRoom is global_chat whenever selectedFriend is empty,
     * showChat in practice equals !isAddingFriend.
     */
    private void updateWidgets() {
        this.friendIdInput.method_1862(isAddingFriend);
        this.addFriendButton.field_22764 = isAddingFriend;
        
        boolean showChat = !isAddingFriend && (!selectedFriend.isEmpty() || currentChatRoom.equals("global_chat"));
        this.messageInput.method_1862(showChat);
        this.sendMessageButton.field_22764 = showChat;
    }

    private void triggerChatUpdate() {
        // Network reads run on a new thread, and each change to screen or session state is posted
        // back through field_22787.execute. Several refresh threads may run at once; the room
        // check below discards any load whose room is no longer current.
        new Thread(() -> {
            List<String> incoming = FirebaseHandler.getNewChatPartners(SessionManager.savedId);
            if (!incoming.isEmpty() && this.field_22787 != null) {
                this.field_22787.execute(() -> {
                    boolean dynamicAdded = false;
                    for (String newFriend : incoming) {
                        // Only partners not yet listed are added, and the session is saved and
                        // widgets updated only if at least one of them was new.
                        if (!SessionManager.friends.contains(newFriend)) {
                            SessionManager.friends.add(newFriend);
                            dynamicAdded = true;
                        }
                    }
                    if (dynamicAdded) {
                        SessionManager.saveSession();
                        updateWidgets();
                    }
                });
            }

            // Captured before loading, so the check below can tell whether the user switched rooms
            // during the request.
            String loadedRoom = currentChatRoom;
            List<String> loaded = FirebaseHandler.loadMessages(loadedRoom);
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> {
                    // A room left while it loaded is neither shown nor marked read.
                    if (!loadedRoom.equals(this.currentChatRoom)) return;
                    this.chatMessages = loaded;
                    // Records the current count as read; the unread check compares later loads
                    // against this number.
                    SessionManager.knownCounts.put(this.currentChatRoom, this.chatMessages.size());
                    SessionManager.saveSession();
                });
            }

            // Iterates over a copy because the UI thread can add or remove friends while this loop
            // runs.
            for (String friend : new ArrayList<>(SessionManager.friends)) {
                // Uses the same ordering rule as the click handlers: for IDs ab and cd, both sides
                // get the room ab_cd.
                String room = SessionManager.savedId.compareTo(friend) < 0 
                        ? SessionManager.savedId + "_" + friend 
                        : friend + "_" + SessionManager.savedId;
                // The open room is skipped here because the load above already marks it as read.
                if (room.equals(this.currentChatRoom)) continue;

                List<String> fMessages = FirebaseHandler.loadMessages(room);
                int known = SessionManager.knownCounts.getOrDefault(room, 0);
                // For example, a known count of 5 with 7 loaded messages sets the flag; a room
                // never opened has a known count of 0, so any message marks it.
                boolean hasNew = fMessages.size() > known;
                
                if (this.field_22787 != null) {
                    // hasNew is computed on the refresh thread, but unreadMap is only written on
                    // the UI thread.
                    this.field_22787.execute(() -> unreadMap.put(friend, hasNew));
                }
            }
        }).start();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        updateTicks++;
        // Every 40 ticks, a new refresh thread starts.
        if (updateTicks >= 40) {
            updateTicks = 0;
            triggerChatUpdate();
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int wWidth = 380;
        int wHeight = 220;
        int x = (this.field_22789 - wWidth) / 2;
        int y = (this.field_22790 - wHeight) / 2;
        int sidebarWidth = 130;

        // A click on the sidebar header, between y + 5 and y + 35, selects the global room.
        if (mouseX >= x + 5 && mouseX <= x + sidebarWidth - 5 && mouseY >= y + 5 && mouseY <= y + 35) {
            this.selectedFriend = "";
            this.currentChatRoom = "global_chat";
            this.isAddingFriend = false;
            updateWidgets();
            triggerChatUpdate();
            return true;
        }

        // Rows start at y + 42 and step by 12, matching the render loop. The delete zone, from x +
        // 110 to x + 125, is tested before the name zone.
        int textY = y + 42;
        for (int i = 0; i < SessionManager.friends.size(); i++) {
            String friend = SessionManager.friends.get(i);
            if (mouseX >= x + sidebarWidth - 20 && mouseX <= x + sidebarWidth - 5 && mouseY >= textY && mouseY <= textY + 12) {
                
                String targetRoom = SessionManager.savedId.compareTo(friend) < 0 
                        ? SessionManager.savedId + "_" + friend 
                        : friend + "_" + SessionManager.savedId;
                
                // The friend is removed locally first; then the chat metadata is removed in both
                // directions and the room contents are cleared remotely.
                SessionManager.friends.remove(friend);
                SessionManager.knownCounts.remove(targetRoom);
                SessionManager.saveSession();
                
                FirebaseHandler.removeChatMetadata(SessionManager.savedId, friend);
                FirebaseHandler.removeChatMetadata(friend, SessionManager.savedId);
                FirebaseHandler.clearChatRoom(targetRoom);
                
                // Deleting the open chat falls back to the global room.
                if (selectedFriend.equals(friend)) {
                    selectedFriend = "";
                    currentChatRoom = "global_chat";
                }
                updateWidgets();
                triggerChatUpdate();
                return true;
            }

            // The name zone ends at x + 108, two pixels before the delete zone starts, so the two
            // zones never overlap.
            if (mouseX >= x + 5 && mouseX <= x + sidebarWidth - 22 && mouseY >= textY && mouseY <= textY + 12) {
                this.selectedFriend = friend;
                this.currentChatRoom = SessionManager.savedId.compareTo(friend) < 0 
                        ? SessionManager.savedId + "_" + friend 
                        : friend + "_" + SessionManager.savedId;
                
                // The marker is cleared at once; the refresh skips the current room, so it stays
                // off while that room is open.
                unreadMap.put(friend, false);
                
                this.isAddingFriend = false;
                updateWidgets();
                triggerChatUpdate();
                return true;
            }
            textY += 12;
        }

        // Clicks outside the header and the friend rows fall through to the superclass handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float tick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xCA000000);

        int wWidth = 380;
        int wHeight = 220;
        int x = (this.field_22789 - wWidth) / 2;
        int y = (this.field_22790 - wHeight) / 2;
        int sidebarWidth = 130;

        graphics.method_25294(x, y, x + wWidth, y + wHeight, 0xEE181818);
        graphics.method_49601(x, y, wWidth, wHeight, 0xFF333333);
        graphics.method_25294(x, y, x + sidebarWidth, y + wHeight, 0xEE1F1F1F);
        graphics.method_25294(x + sidebarWidth - 1, y, x + sidebarWidth, y + wHeight, 0xFF333333);

        // Highlights the header when no friend is selected, which is the global-room state.
        if (this.selectedFriend.isEmpty()) {
            graphics.method_25294(x + 4, y + 4, x + sidebarWidth - 4, y + 35, 0x4400AAAA);
        }
        
        graphics.method_51433(this.field_22793, "§b▲ CubeGram", x + 10, y + 8, 0xFFFFFF, false);
        graphics.method_51433(this.field_22793, "§7@ " + SessionManager.savedId, x + 10, y + 20, 0xAAAAAA, false);

        int textY = y + 42;
        if (SessionManager.friends.isEmpty()) {
            graphics.method_51433(this.field_22793, "§5Нет друзей :(", x + 10, textY, 0x555555, false);
        } else {
            for (String friend : SessionManager.friends) {
                if (friend.equals(this.selectedFriend)) {
                    graphics.method_25294(x + 4, textY - 2, x + sidebarWidth - 4, textY + 10, 0x4400AAAA);
                }
                
                graphics.method_51433(this.field_22793, "§a• §f" + friend, x + 10, textY, 0xFFFFFF, false);
                
                // The unread marker sits at x + 90, to the left of the delete marker at x + 110.
                if (unreadMap.getOrDefault(friend, false)) {
                    graphics.method_51433(this.field_22793, "§e[!]", x + sidebarWidth - 40, textY, 0xFFFFFF, false);
                }
                
                graphics.method_51433(this.field_22793, "§c[x]", x + sidebarWidth - 20, textY, 0xFFFFFF, false);
                
                textY += 12;
            }
        }

        if (this.isAddingFriend) {
            graphics.method_25294(x + sidebarWidth + 5, y + 5, x + wWidth - 5, y + wHeight - 5, 0xDD111111);
            // Form texts are centered in the chat pane: x + 130 + 250 / 2 = x + 255.
            graphics.method_25300(this.field_22793, "§bДобавление друга", x + sidebarWidth + (wWidth - sidebarWidth) / 2, y + 65, 0xFFFFFF);
            graphics.method_25300(this.field_22793, "Введите уникальный ID игрока:", x + sidebarWidth + (wWidth - sidebarWidth) / 2, y + 83, 0xAAAAAA);
            if (!friendError.isEmpty()) {
                graphics.method_25300(this.field_22793, friendError, x + sidebarWidth + (wWidth - sidebarWidth) / 2, y + 130, 0xFFFFFF);
            }
        } else {
            String chatTitle = this.selectedFriend.isEmpty() ? "Общий Облачный Чат" : "Чат с @" + this.selectedFriend;
            graphics.method_51433(this.field_22793, "§e" + chatTitle, x + sidebarWidth + 10, y + 10, 0xFFFFFF, false);
            graphics.method_25294(x + sidebarWidth + 5, y + 23, x + wWidth - 5, y + 24, 0xFF333333);

            int msgY = y + 30;
            // Only the last 12 messages are drawn; with 20 messages, indices 8 to 19 appear from y
            // + 30 downward in 12-pixel steps.
            int startIdx = Math.max(0, chatMessages.size() - 12);
            for (int i = startIdx; i < chatMessages.size(); i++) {
                graphics.method_51433(this.field_22793, chatMessages.get(i), x + sidebarWidth + 10, msgY, 0xFFFFFF, false);
                msgY += 12;
            }
        }
        super.method_25394(graphics, mouseX, mouseY, tick);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean method_25421() { return false; }
}
