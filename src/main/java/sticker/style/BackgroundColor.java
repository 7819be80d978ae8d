/*
 * A colour spec for the fill drawn behind text, with shared presets for no fill, black and white,
 * and JSON round-tripping through the Gson instance inherited from ColorSpec.
 */
package sticker.style;

import androidx.annotation.NonNull;

import java.util.List;

public class BackgroundColor extends ColorSpec {
    /**
     * NONE has kind 0 and a null colour array; code checks getKind() != 0 to tell a real fill, and
     * parse returns this shared instance when the JSON yields nothing.
     */
    public static BackgroundColor NONE = new BackgroundColor();
    public static BackgroundColor BLACK2 = new BackgroundColor(BLACK);
    public static BackgroundColor WHITE2 = new BackgroundColor(WHITE);

    public BackgroundColor() {
    }

    public BackgroundColor(int... colors) {
        super(colors);
    }

    public BackgroundColor(List<String> colors) {
        super(colors);
    }

    public static BackgroundColor parse(@NonNull String json) {
        BackgroundColor instance = null;
        try {
            instance = GSON.fromJson(json, BackgroundColor.class);
        } catch (Exception ignore) {
        }
        return instance != null ? instance : NONE;
    }

    public static String serialize(BackgroundColor instance) {
        try {
            return GSON.toJson(instance);
        } catch (Exception ignore) {
        }
        return "";
    }
}
