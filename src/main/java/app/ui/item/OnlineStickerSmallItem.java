/*
 * Marks an OnlineSticker for the small-preview layout; its view-type code is the hash of a fixed
 * string, and isTypeId3 lets an adapter recognise that code.
 */
package app.ui.item;

import com.bratelio.sticker.pojo.OnlineSticker;

/** An online sticker shown as a small template preview. */
public class OnlineStickerSmallItem extends OnlineStickerItemBase {
    private static final int TYPE = "Feed.Sticker.Small".hashCode();

    public OnlineStickerSmallItem(OnlineSticker sticker) {
        super(sticker);
    }

    public static boolean isTypeId3(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }
}
