/*
 * An outline colour plus a width, with shared presets for no outline and for black or white
 * outlines of width 8, and JSON round-tripping.
 */
package sticker.style;

import androidx.annotation.NonNull;

public class StrokeStyle extends ColorSpec {
    /**
     * DEFAULT has kind 0 and width 0, meaning there is no outline colour.
     */
    public static StrokeStyle DEFAULT = new StrokeStyle();
    public static StrokeStyle BLACK_OUTLINE = new StrokeStyle(BLACK,8f);
    public static StrokeStyle WHITE_OUTLINE = new StrokeStyle(WHITE,8f);
    /**
     * Width takes no part in equals or hashCode, which compare colours only, so two strokes that
     * differ only in width are equal.
     */
    public float width = 0;

    public StrokeStyle() {
    }

    public StrokeStyle(int color, float width) {
        super(color);
        this.width = width;
    }

    public StrokeStyle(String color, float width) {
        super(color);
        this.width = width;
    }

    /**
     * Falls back to a new instance equal to DEFAULT, never null.
     */
    public static StrokeStyle parse(@NonNull String json) {
        StrokeStyle instance = null;
        try {
            instance = GSON.fromJson(json, StrokeStyle.class);
        } catch (Exception ignore) {
        }
        return instance != null ? instance : new StrokeStyle();
    }

    public static String serialize(StrokeStyle instance) {
        try {
            return GSON.toJson(instance);
        } catch (Exception ignore) {
        }
        return "";
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
