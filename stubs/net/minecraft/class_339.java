package net.minecraft;

// Stand-in for the game's widget base: a box that can be hidden, drawn as "x,y wxh label".
public abstract class class_339 {
    public boolean field_22764 = true;
    final int x, y, width, height;

    class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    boolean isOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    void onClick() {}

    abstract String label();

    void render(class_332 graphics) {
        graphics.drawn.add(x + "," + y + " " + width + "x" + height + " " + label());
    }
}
