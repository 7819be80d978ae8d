/*
 * Wraps one bookmark as a feed row whose view type code is a fixed constant.
 */
package app.ui.item;

import app.feed.ValueExtras;

import com.bratelio.sticker.pojo.OnlineBookmark;

/**
 * A feed row that holds one online bookmark (collection).
 */
public class BookmarkItem extends ValueExtras<OnlineBookmark> {
    /**
     * getCode and isTypeId share it, so rows match by this value.
     */
    private static final int TYPE = -558134953;

    public BookmarkItem(OnlineBookmark bookmark) {
        super(bookmark);
    }

    @Override
    public int getCode() {
        return TYPE;
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }
}
