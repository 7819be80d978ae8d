/*
 * The fill colour of text, solid or gradient, with black and white presets and JSON
 * round-tripping; parse falls back to the shared WHITE3.
 */
package sticker.style;

import androidx.annotation.NonNull;

import java.util.List;

public class TextColor extends ColorSpec {
    public static TextColor BLACK3 = new TextColor(BLACK);
    public static TextColor WHITE3 = new TextColor(WHITE);
    /**
     * A separate instance from BLACK3 with the same colour, so equals treats the two as equal
     * while == does not.
     */
    public static TextColor BLACK_ALT = new TextColor(BLACK);

    public TextColor(int color) {
        super(color);
    }

    public TextColor(String color) {
        super(color);
    }

    public TextColor(List<String> colors) {
        super(colors);
    }

    public TextColor(int... colors) {
        super(colors);
    }

    public static TextColor parse(@NonNull String json) {
        TextColor instance = null;
        try {
            instance = GSON.fromJson(json, TextColor.class);
        } catch (Exception ignore) {
        }
        return instance != null ? instance : WHITE3;
    }

    public static String serialize(TextColor instance) {
        try {
            return GSON.toJson(instance);
        } catch (Exception ignore) {
        }
        return "";
    }
}
