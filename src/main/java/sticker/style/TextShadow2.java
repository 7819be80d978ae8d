package sticker.style;

import androidx.annotation.NonNull;

public class TextShadow2 extends ColorSpec {
    /**
     * The offsets and blur radius take no part in equals or hashCode.
     */
    public float offsetX;
    public float offsetY;
    public float blurRadius;

    public TextShadow2(float offsetX, float offsetY, float blurRadius, String color) {
        super(color);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blurRadius = blurRadius;
    }

    /**
     * Unlike the other parse methods, this returns null on failure, and callers pass that null on
     * as "no shadow".
     */
    public static TextShadow2 parse(@NonNull String json) {
        TextShadow2 instance = null;
        try {
            instance = GSON.fromJson(json, TextShadow2.class);
        } catch (Exception ignore) {
        }
        return instance;
    }

    public static String serialize(TextShadow2 instance) {
        try {
            return GSON.toJson(instance);
        } catch (Exception ignore) {
        }
        return "";
    }
}
