package net.minecraft;

// Stand-in for the game's text field: text up to a max length, typed into while it has the focus.
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void method_1862(boolean visible) {
        field_22764 = visible;
    }

    void type(String typed) {
        method_1852(text + typed);
    }

    @Override
    String label() {
        return "{" + text + "}";
    }
}
