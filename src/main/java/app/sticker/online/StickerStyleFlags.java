package app.sticker.online;

import app.config.ConfigLoader;

/**
 * Remote switches of the style sticker list: "sl_style_b" gives the style B cell, and
 * "sl_style_decoration" the sticker item decoration instead of the grid spacing. Both are off
 * unless the remote config sets them to 1.
 */
public final class StickerStyleFlags {

    private StickerStyleFlags() {
    }

    public static boolean isStyleB() {
        return ConfigLoader.getInstance().getConfigLong("sl_style_b") == 1L;
    }

    public static boolean isEnabled() {
        return ConfigLoader.getInstance().getConfigLong("sl_style_decoration") == 1L;
    }
}
