/*
 * Marks the divider row in the feed. Its view type is the hash of a fixed tag, which
 * isRecommendDivider compares against.
 */
package app.pick.ui;

import app.feed.ValueExtras;

public class RecommendDividerItem extends ValueExtras {

    private static String TAG_TEXT = "RecommendDivider";

    public static boolean isRecommendDivider(int itemType) {
        return TAG_TEXT.hashCode() == itemType;
    }

    public RecommendDividerItem(Object content) {
        super(content);
    }

    @Override
    public int getCode() {
        return TAG_TEXT.hashCode();
    }

}
