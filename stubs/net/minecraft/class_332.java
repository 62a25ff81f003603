package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the game's drawing context: fills and borders draw nothing, each text is recorded
// with its position ("x,y text"), for the launcher's show.
public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_49601(int x, int y, int width, int height, int color) {}

    // Centred text: x is its middle.
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        drawn.add(centerX + "," + y + " " + text);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add(x + "," + y + " " + text);
        return x;
    }
}
