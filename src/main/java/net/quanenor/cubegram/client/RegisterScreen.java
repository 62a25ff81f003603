/*
 * Builds a registration form with ID and password fields plus back and create buttons, drawn over
 * a dimmed backdrop and a centered panel. Create checks the trimmed inputs and passes them, with
 * the player's name, to FirebaseHandler.registerUser. On success it stores the ID through
 * SessionManager and opens MessengerScreen. statusMessage carries feedback from the button
 * handlers to the render method.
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
public class RegisterScreen extends class_437 {
    private class_342 idInput;
    private class_342 passwordInput;
    /**
     * Empty means no status line is drawn; the create handler and its registration callback
     * overwrite it.
     */
    private String statusMessage = "";

    public RegisterScreen() {
        super(class_2561.method_43470("CubeGram Register"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // Fields are 140 wide and start 70 left of center, stacked 30 apart: ID at centerY-30,
        // password at centerY, buttons at centerY+30.
        this.idInput = new class_342(this.field_22793, centerX - 70, centerY - 30, 140, 20, class_2561.method_43470("Новый ID"));
        this.idInput.method_1880(20);
        this.method_37063(this.idInput);

        this.passwordInput = new class_342(this.field_22793, centerX - 70, centerY, 140, 20, class_2561.method_43470("Пароль"));
        this.passwordInput.method_1880(20);
        this.method_37063(this.passwordInput);

        // Кнопка "Назад"
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), button -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new AuthChoiceScreen());
        }).method_46434(centerX - 70, centerY + 30, 65, 20).method_46431());

        // Кнопка "Создать"
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Создать"), button -> {
            // Both inputs are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            String id = this.idInput.method_1882().trim();
            String pass = this.passwordInput.method_1882().trim();
            // Falls back to the literal name Player when the client reference is null.
            String mcName = (this.field_22787 != null) ? this.field_22787.method_1548().method_1676() : "Player";

            if (id.isEmpty() || pass.isEmpty()) {
                this.statusMessage = "§cЗаполните все поля!";
            } else {
                this.statusMessage = "Создание...";
                FirebaseHandler.registerUser(id, pass, mcName, success -> {
                    // The result goes back through the client's execute, so the status change and
                    // screen switch run on the client's executor rather than on the thread that
                    // calls the callback; if the client is null by then, the result is dropped.
                    if (this.field_22787 != null) this.field_22787.execute(() -> {
                        if (success) {
                            SessionManager.saveSession(id);
                            this.field_22787.method_1507(new MessengerScreen());
                        } else {
                            // Any false result shows the ID-taken message, whatever made
                            // registration fail.
                            this.statusMessage = "§cЭтот ID уже занят!";
                        }
                    });
                });
            }
        }).method_46434(centerX + 5, centerY + 30, 65, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Темный фон затемнения
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD000000);
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // --- Подложка окна ---
        int bgColor = 0xEE181818; // Почти черный
        int borderColor = 0xFF333333; // Тонкая обводка

        // On a 480-wide screen centerX is 240 and the 180-wide panel spans 150 to 330; the 130
        // height puts its edges 65 above and below centerY, around the widgets from centerY-30 to
        // centerY+50, with status at centerY+53.
        int boxWidth = 180;
        int boxHeight = 130;

        context.method_25294(centerX - boxWidth / 2, centerY - boxHeight / 2, centerX + boxWidth / 2, centerY + boxHeight / 2, bgColor);
        context.method_49601(centerX - boxWidth / 2, centerY - boxHeight / 2, boxWidth, boxHeight, borderColor);

        context.method_25300(this.field_22793, "§bРегистрация", centerX, centerY - boxHeight / 2 + 10, 0xFFFFFF);
        
        if (!this.statusMessage.isEmpty()) {
            context.method_25300(this.field_22793, this.statusMessage, centerX, centerY + boxHeight / 2 - 12, 0xFFFFFF);
        }

        // Called last so the widgets draw over the panel and text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}
    @Override public boolean method_25421() { return false; }
}
