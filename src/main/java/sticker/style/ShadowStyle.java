/*
 * A single-colour shadow with x and y offsets and a blur radius, stored together with its colour
 * as JSON.
 */
package sticker.style;

import androidx.annotation.NonNull;

public class ShadowStyle extends ColorSpec {
    public float offsetX;
    public float offsetY;
    public float blurRadius;

    public ShadowStyle(float offsetX, float offsetY, float blurRadius, String color) {
        super(color);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blurRadius = blurRadius;
    }

    /**
     * Unlike the other style parsers, this returns null when parsing fails, so callers must handle
     * null.
     */
    public static ShadowStyle parse(@NonNull String json) {
        ShadowStyle instance = null;
        try {
            instance = GSON.fromJson(json, ShadowStyle.class);
        } catch (Exception ignore) {
        }
        return instance;
    }

    public static String serialize(ShadowStyle instance) {
        try {
            return GSON.toJson(instance);
        } catch (Exception ignore) {
        }
        return "";
    }
}
