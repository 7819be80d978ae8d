package app.ui.item;

import com.bratelio.sticker.pojo.OnlineSticker;

/** An online sticker shown as a large preview (animated pack header). */
public class OnlineStickerLargeItem extends OnlineStickerItemBase {
    private static final int TYPE = "Feed.Sticker.Large".hashCode();

    public OnlineStickerLargeItem(OnlineSticker sticker) {
        super(sticker);
    }

    public static boolean isTypeId2(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }
}
