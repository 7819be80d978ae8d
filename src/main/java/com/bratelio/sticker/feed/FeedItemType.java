package com.bratelio.sticker.feed;

/** Item type codes of the feed's header and footer rows. */
public final class FeedItemType {
    public static final int HEADER = HeaderFooterAdapter.HEADER_VIEW_TYPE;

    private FeedItemType() {
    }
}
