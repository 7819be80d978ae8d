/*
 * Wraps an OnlineSticker for lists and exposes its id, medium thumbnail, author and creation time
 * through the BaseStickerItem accessors. It also carries a settable index that subclasses share,
 * while each subclass supplies its own view-type code.
 */
package app.ui.item;

import com.bratelio.sticker.pojo.OnlineSticker;

/** List item wrapping one OnlineSticker from the API. */
public class OnlineStickerItemBase extends BaseStickerItem<OnlineSticker> {
    private int index;

    public OnlineStickerItemBase(OnlineSticker sticker) {
        super(sticker);
    }

    public static boolean isTypeId(int type) {
        // Delegates to the inherited isStickerType check instead of comparing against a single
        // TYPE constant.
        return isStickerType(type);
    }

    public OnlineSticker getSticker() {
        return value;
    }

    @Override
    public String getId() {
        return value.getId();
    }

    @Override
    public String getThumbUrl() {
        // Always asks for the MEDIUM thumbnail size.
        return value.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM);
    }

    /** 1 marks the sticker as picked for the DIY spread (its DIY flag shows). */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getAuthorId() {
        return value.getAuthorId();
    }

    @Override
    public String getAuthorName() {
        return value.getAuthorName();
    }

    @Override
    public long getCreateTime() {
        return value.getCreateTime();
    }
}
