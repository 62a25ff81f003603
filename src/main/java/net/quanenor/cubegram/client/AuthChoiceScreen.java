/*
 * Shows a centered panel with two buttons that lead to the login or registration screen. Each
 * button builds a fresh screen on click and passes it to field_22787.method_1507, but only when
 * field_22787 is non-null. Rendering paints a full-screen dim layer, then the panel, its outline
 * and two title lines, and only then calls the superclass render.
 */
package net.quanenor.cubegram.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class AuthChoiceScreen extends class_437 {
    public AuthChoiceScreen() {
        super(class_2561.method_43470("CubeGram Auth"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Both buttons are 160 wide, centered by shifting cx left by 80, and sit 30 pixels apart
        // vertically (cy - 15 and cy + 15).
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Войти в аккаунт"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new LoginScreen());
            }
        }).method_46434(cx - 80, cy - 15, 160, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Регистрация"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new RegisterScreen());
            }
        }).method_46434(cx - 80, cy + 15, 160, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float tick) {
        // The panel fill spans cx - 100 to cx + 100 and cy - 60 to cy + 55, which is the same 200
        // by 115 box that the outline below draws.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD000000);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        graphics.method_25294(cx - 100, cy - 60, cx + 100, cy + 55, 0xEE181818);
        graphics.method_49601(cx - 100, cy - 60, 200, 115, 0xFF333333);

        graphics.method_25300(this.field_22793, "§b▲ CubeGram", cx, cy - 50, 0xFFFFFF);
        graphics.method_25300(this.field_22793, "§7Добро пожаловать!", cx, cy - 38, 0xAAAAAA);

        super.method_25394(graphics, mouseX, mouseY, tick);
    }

    /**
     * Empty override, so the only backdrop is the one painted at the start of method_25394.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean method_25421() { return false; }
}
