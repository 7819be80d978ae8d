/*
 * Wraps a local StickerPack under a fixed view-type code from a string hash; isTypeId lets an
 * adapter recognise that code.
 */
package app.ui.item;

import com.bratelio.sticker.pojo.StickerPack;

import app.feed.ValueExtras;

/** List item wrapping one local StickerPack. */
public class StickerPackItem extends ValueExtras<StickerPack> {
    private static final int TYPE = "Feed.Pack.Local".hashCode();

    public StickerPackItem(StickerPack pack) {
        super(pack);
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }
}
