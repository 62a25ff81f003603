/*
 * Collects an ID and a password and, on submit, passes them to FirebaseHandler.loginUser. The
 * callback goes back through field_22787.execute before it touches screen state. On success, the
 * ID is stored with SessionManager.saveSession and the messenger screen opens. On failure or empty
 * fields, statusMessage changes, and render shows it under the buttons. The back button returns to
 * AuthChoiceScreen.
 */
package net.quanenor.cubegram.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class LoginScreen extends class_437 {
    private class_342 idInput, passwordInput;
    /**
     * An empty string means no status line is drawn, because render checks isEmpty first.
     */
    private String statusMessage = "";

    public LoginScreen() {
        super(class_2561.method_43470("CubeGram Login"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.idInput = new class_342(this.field_22793, cx - 70, cy - 30, 140, 20, class_2561.method_43470("ID"));
        this.idInput.method_1880(20);
        this.method_37063(this.idInput);

        this.passwordInput = new class_342(this.field_22793, cx - 70, cy, 140, 20, class_2561.method_43470("Пароль"));
        this.passwordInput.method_1880(20);
        this.method_37063(this.passwordInput);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new AuthChoiceScreen());
            }
        }).method_46434(cx - 70, cy + 30, 65, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Войти"), button -> {
            // Both values are trimmed, so input made only of spaces counts as empty and takes the
            // "fill in all fields" branch.
            String id = idInput.method_1882().trim();
            String pass = passwordInput.method_1882().trim();

            if (!id.isEmpty() && !pass.isEmpty()) {
                // This is set before the request so the in-progress text is visible while waiting;
                // the callback replaces it only on failure, since success switches screens.
                statusMessage = "Вход...";
                FirebaseHandler.loginUser(id, pass, success -> {
                    // If field_22787 is null when the callback fires, the result is dropped and
                    // statusMessage keeps the in-progress text.
                    if (this.field_22787 != null) {
                        this.field_22787.execute(() -> {
                            if (success) {
                                // The trimmed ID is what gets saved, so the stored session matches
                                // the ID that was verified.
                                SessionManager.saveSession(id);
                                this.field_22787.method_1507(new MessengerScreen());
                            } else {
                                statusMessage = "§cНеверный ID или Пароль!";
                            }
                        });
                    }
                });
            } else {
                statusMessage = "§cЗаполните все поля!";
            }
        }).method_46434(cx + 5, cy + 30, 65, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float tick) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD000000);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        graphics.method_25294(cx - 90, cy - 65, cx + 90, cy + 65, 0xEE181818);
        graphics.method_49601(cx - 90, cy - 65, 180, 130, 0xFF333333);

        graphics.method_25300(this.field_22793, "§bВход в аккаунт", cx, cy - 55, 0xFFFFFF);

        if (!statusMessage.isEmpty()) {
            graphics.method_25300(this.field_22793, statusMessage, cx, cy + 53, 0xFFFFFF);
        }

        super.method_25394(graphics, mouseX, mouseY, tick);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean method_25421() { return false; }
}
