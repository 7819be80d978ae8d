package app.ui.item;

import app.feed.ValueExtras;

/**
 * Base of the sticker list items: one sticker (online, local, received) shown in a sticker grid.
 * All plain sticker items share one view type; the large/small/label/group variants have their own.
 */
public abstract class BaseStickerItem<T> extends ValueExtras<T> {
    static final int TYPE_STICKER = "Feed.Sticker.Item".hashCode();

    public BaseStickerItem(T value) {
        super(value);
    }

    public static boolean isStickerType(int type) {
        return type == TYPE_STICKER;
    }

    @Override
    public int getCode() {
        return TYPE_STICKER;
    }

    public T getItem() {
        return value;
    }

    public abstract String getId();

    public abstract String getThumbUrl();

    public String getAuthorId() {
        return null;
    }

    public String getAuthorName() {
        return null;
    }

    public long getCreateTime() {
        return 0L;
    }
}
