/*
 * Wraps an OnlineTag under a fixed view-type code taken from a string hash; getOnlineTag and
 * getTag both return the same wrapped tag.
 */
package app.ui.item;

import com.bratelio.sticker.pojo.OnlineTag;

import app.feed.ValueExtras;

/** List item wrapping one OnlineTag. */
public class OnlineTagItem extends ValueExtras<OnlineTag> {
    private static final int TYPE = "Feed.Tag.Online".hashCode();

    public OnlineTagItem(OnlineTag tag) {
        super(tag);
    }

    @Override
    public int getCode() {
        return TYPE;
    }

    public OnlineTag getOnlineTag() {
        return value;
    }

    public OnlineTag getTag() {
        return value;
    }
}
