package app.flavor;

import app.core.StickerConfig;

/**
 * Every flag defaults to false and is switched on by a constant's override. MASK and MEME report
 * false for all of them.
 */
public enum EditorMode {
    PERSONAL {
        @Override
        public boolean isPersonal() {
            return true;
        }
    },
    TEXT {
        @Override
        public boolean isText() {
            return true;
        }
    },
    MASK,
    MEME,
    STYLE {
        @Override
        public boolean isStyle() {
            return true;
        }
    },
    ANIM {
        @Override
        public boolean isAnimated() {
            return true;
        }
    },
    /**
     * Counts as text as well as text v2, so plain isText checks include it.
     */
    TEXT2021 {
        @Override
        public boolean isText() {
            return true;
        }

        @Override
        public boolean isTextV2() {
            return true;
        }
    },
    TEXT_ANIM {
        @Override
        public boolean isText() {
            return true;
        }

        @Override
        public boolean isTextV2() {
            return true;
        }
    };

    /**
     * Reads the global default style, not this constant. It is true for MASK, MEME and STYLE.
     */
    public static boolean isPlainStyle() {
        EditorMode style = StickerConfig.defaultStyle;
        return !(style.isPersonal() || style.isText() || style.isAnimated());
    }

    public boolean isTextV2() {
        return false;
    }

    public boolean isText() {
        return false;
    }

    public boolean isStyle() {
        return false;
    }

    public boolean isPersonal() {
        return false;
    }

    public boolean isAnimated() {
        return false;
    }

    /** The style home (StyleActivity) is the home screen: the STYLE flavour. */
    public boolean isEnabled() {
        return isStyle();
    }

    /** No constant is the VIP style, so this stays false. */
    public boolean isVipStyle() {
        return false;
    }

    /** No constant is the group-join style, so the style home's pop card shows the VIEW card. */
    public boolean isJoinStyle() {
        return false;
    }

    /** The style home keeps made stickers in the sticker gallery rather than the pack editor. */
    public boolean isGalleryMode() {
        return isStyle();
    }

    /** The login page offers Facebook sign-in beside Google's in every style. */
    public boolean isFacebookEnabled() {
        return true;
    }

    /** No style blocks Facebook sign-in. */
    public boolean isFacebookBlocked() {
        return false;
    }
}
