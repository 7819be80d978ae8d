package app.ui.item;

import app.feed.ValueExtras;

/** A text row (e.g. the "make a pack" button row of the pack list). */
public class TextItem extends ValueExtras<String> {
    private static final int TYPE = "Feed.Text.Item".hashCode();

    public TextItem(String text) {
        super(text);
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }
}
