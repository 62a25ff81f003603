package net.minecraft;

// Stand-in for the game's key binding: counts presses of its key until they are taken.
public class class_304 {
    final int code;
    int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
