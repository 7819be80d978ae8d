/*
 * Wraps an ad render built for a list position so that it can sit in the card list as a card
 * holder. Content is drawn by passing an ad to setItem; the regular bind does nothing.
 */
package app.home.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.item.BaseItemHolder;
import app.ui.item.CardItem;
import app.ui.item.ItemHolder;

import ads2.AdWrapper;

import app.cards.CardActionListener;

import ad.render2.BaseAdRender;

import ad.binder.AdViewBinder;

public class PluggableCardHolder extends BaseCardHolder {

    /**
     * Returns either a PluggableCardHolder or a plain ItemHolder. Callers must check the type
     * before using setItem.
     */
    public static BaseItemHolder create(ViewGroup parent, int position) {
        // Falls back to a plain holder when no ad render can be built for this position.
        BaseAdRender baseAdRender = AdViewBinder.create(parent, position);
        if (baseAdRender != null) {
            PluggableCardHolder holder = new PluggableCardHolder(baseAdRender.getView());
            holder.delegate = baseAdRender;
            return holder;
        } else {
            return new ItemHolder(parent);
        }
    }

    /**
     * Only create sets this field. setItem therefore needs a holder obtained from create, not one
     * built through the constructor alone.
     */
    private BaseAdRender delegate;

    public PluggableCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CardItem cardItem, CardActionListener actionListener) {
        //do nothing for this delegate.
    }

    /**
     * A null ad is ignored and leaves whatever the render last showed.
     */
    public void setItem(AdWrapper adInfo) {
        if (adInfo == null) {
            return;
        }
        delegate.render(adInfo);
    }
}
