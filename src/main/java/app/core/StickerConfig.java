package app.core;

import com.style.sticker.R;

import app.flavor.EditorMode;

public interface StickerConfig {

    String[] stickerFileNames = {
            "sticker_wa_00caaa99d2d2a000.webp",
            "sticker_wa_42c0c79e2f98389e56df5bb51d3a564a.webp",
            "sticker_wa_c52918f68aa68177e374eed6b8719840.webp",
            "sticker_wa_52395e44257ced7ab1249196b1b1b291.webp",
    };
    /**
     * If this style is animated, the gallery adds a DIY tab at index 2 and opens on it when there
     * are no new stickers.
     */
    EditorMode defaultStyle = EditorMode.STYLE;

    int[] fontResIds = {
            R.font.arbutus,
            R.font.butcherman,
            R.font.chewy,
            R.font.concert_one,
            R.font.fruktur,
            R.font.leckerli_one,
            R.font.lemonada,
            R.font.piedra,
            R.font.russo_one,
            R.font.spicy_rice,
            R.font.wendy_one
    };

    String[] emptyStickerFiles = {
            "empty_sticker.webp",
            "empty_sticker1.webp",
            "empty_sticker2.webp",
    };

    String[] emptyAnimStickerFiles = {
            "anim_empty_sticker.webp",
            "anim_empty_sticker1.webp",
            "anim_empty_sticker2.webp",
    };
    /**
     * The gallery's own tabs have no index link to this list.
     */
    int[] tabContentIds = {
            R.id.style_content,
            R.id.search_content,
            R.id.maker_content,
            R.id.group_content,
            R.id.mine_content,
    };

    /** Every flavour shows the hover action card on its home (MainHoverConfig has a set for each). */
    static boolean isHoverEnabled() {
        return true;
    }

    /** No flavour of this build uses the new home layout (bottom bar in place of the hover card). */
    static boolean isNewLayoutEnabled() {
        return false;
    }

    String[] filterTags = {
            "hd",
            "2021",
            "personal",
            "text"
    };
}
