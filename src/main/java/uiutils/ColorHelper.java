package uiutils;

import android.content.res.ColorStateList;

/** Colour helpers for the title bar's menu items. */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** The colour with its alpha replaced by alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** A state list: pressed, selected and disabled colours, and normal for every other state. */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int disabled) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {-android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, selected, disabled, normal});
    }
}
