package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the game's screen: holds its widgets, draws the visible ones and hands them clicks
// and typed text.
public abstract class class_437 {
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {}

    // What the client does when it opens the screen.
    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = new class_327();
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) {
            if (widget.field_22764) widget.render(graphics);
        }
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {}

    public boolean method_25421() {
        return true;
    }

    public void method_25393() {}

    // A click goes to the visible widget under it, which takes the focus.
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : widgets) {
            if (widget.isOver(mouseX, mouseY)) {
                focused = widget;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    // Typed text goes to the focused text field while it shows.
    public void type(String text) {
        if (focused instanceof class_342 field && field.field_22764) field.type(text);
    }
}
