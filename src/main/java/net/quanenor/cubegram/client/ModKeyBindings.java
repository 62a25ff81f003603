/*
 * Registers one key binding and an end-of-tick client listener. Each time the key reports a press,
 * the listener opens the messenger if SessionManager.loadSession returns true, or the sign-in
 * choice screen otherwise. Nothing opens while client.field_1724 is null.
 */
package net.quanenor.cubegram.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class ModKeyBindings {
    // 71 is the GLFW key code for G
    public static final class_304 MESSENGER_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.cubegram.messenger",
            class_3675.class_307.field_1668,
            71,
            "category.cubegram.title"
    ));

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops while method_1436 returns true, reloading the session on each pass.
            while (MESSENGER_KEY.method_1436()) {
                if (client.field_1724 != null) {
                    if (SessionManager.loadSession()) {
                        client.method_1507(new MessengerScreen());
                    } else {
                        client.method_1507(new AuthChoiceScreen());
                    }
                }
            }
        });
    }
}
