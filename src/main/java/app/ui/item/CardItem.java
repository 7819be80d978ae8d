package app.ui.item;

import com.bratelio.sticker.pojo.OnlineCard;

import app.feed.ValueExtras;

/**
 * List item wrapping one OnlineCard. Its view type is the card style (e.g. 101/102 pack cards,
 * 201/202 sticker cards, 501-508 tool presets): the hundreds give the card's data type.
 */
public class CardItem extends ValueExtras<OnlineCard> {

    public CardItem(OnlineCard card) {
        super(card);
    }

    /** The data type of a card view type: its hundreds (5xx: TOOLS). */
    public static OnlineCard.CardDataType toCardDataType(int viewType) {
        return OnlineCard.CardDataType.valueOf(viewType / 100);
    }

    public OnlineCard getCard() {
        return value;
    }

    @Override
    public int getType() {
        return value.getStyle();
    }

    @Override
    public int getCode() {
        return getType();
    }
}
