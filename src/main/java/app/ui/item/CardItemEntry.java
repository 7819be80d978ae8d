package app.ui.item;

import com.bratelio.sticker.pojo.OnlineCardItem;

import app.feed.ValueExtras;

/** One entry of a card's list (CardListFragment); its view type is the card style it is shown in. */
public class CardItemEntry extends ValueExtras<OnlineCardItem> {
    private final int style;

    public CardItemEntry(int style, OnlineCardItem item) {
        super(item);
        this.style = style;
    }

    public OnlineCardItem getItem() {
        return value;
    }

    @Override
    public int getCode() {
        return style;
    }
}
