package com.bratelio.sticker.feed;

/** View types of the rows HeaderFooterAdapter adds around the items. */
public final class ViewTypes {
    public static final int HEADER_VIEW_TYPE = HeaderFooterAdapter.HEADER_VIEW_TYPE;
    public static final int FOOTER_VIEW_TYPE = HeaderFooterAdapter.FOOTER_VIEW_TYPE;

    private ViewTypes() {
    }
}
