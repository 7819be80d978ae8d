/*
 * Kinds of item a share action can target: pack, sticker or style.
 */
package app.sticker.detail;

public enum ShareTarget {
    PACK,
    STICKER,
    STYLE
}
