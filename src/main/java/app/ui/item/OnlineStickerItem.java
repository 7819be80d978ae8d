package app.ui.item;

import com.bratelio.sticker.pojo.OnlineSticker;

/** An online sticker shown as a row with author, counts and tags. */
public class OnlineStickerItem extends OnlineStickerItemBase {
    private static final int TYPE = "Feed.Sticker.Group".hashCode();

    public OnlineStickerItem(OnlineSticker sticker) {
        super(sticker);
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }
}
