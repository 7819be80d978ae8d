/*
 * Callback that card views use to report a click on a card or a dismissal of one.
 */
package app.cards;

import app.ui.item.CardItem;

import com.bratelio.sticker.pojo.OnlineCardItem;

public interface CardActionListener 
{
    void onCardClick(CardItem item, OnlineCardItem card);

    void onCardDismiss(CardItem item);
}
