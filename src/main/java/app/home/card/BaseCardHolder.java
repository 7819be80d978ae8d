/*
 * Supplies the title strip shared by the home-feed card holders and the entry point that binds a
 * card. The constructor looks up the title, content and preset containers from the item view and
 * shows the title strip when one exists. bindCard fills the strip from the card and then passes
 * the same item and listener to the subclass's bind. An empty title hides the strip. Clicks on the
 * strip or its more button are debounced and reported to the listener as a dismiss of that card.
 */
package app.home.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.BaseItemHolder;
import app.ui.item.CardItem;

import app.cards.CardActionListener;

import com.style.sticker.R;

import app.util.StringUtils;
import app.util.ViewUtils;

public abstract class BaseCardHolder extends BaseItemHolder {

    protected TextView titleView;
    protected TextView subtitleView;
    protected View moreButton;
    protected View titleContainer;

    protected View contentContainer;
    protected View presetContainer;

    public BaseCardHolder(@NonNull View itemView) {
        super(itemView);
        titleContainer = itemView.findViewById(R.id.card_title_container);
        contentContainer = itemView.findViewById(R.id.card_content_container);
        presetContainer = itemView.findViewById(R.id.preset_card_content_container);
        findViews();
        setCardHidden(false);
    }

    /**
     * The title views are looked up only when the layout has a title container. Otherwise they
     * stay null.
     */
    private void findViews() {
        if (titleContainer == null) {
            return;
        }
        titleView  = titleContainer.findViewById(R.id.card_title);
        subtitleView = titleContainer.findViewById(R.id.card_subtitle);
        moreButton = titleContainer.findViewById(R.id.card_title_more_btn);
    }

    private static void dispatchClick(CardActionListener actionListener, CardItem item, View view) {
        // A null listener or a click that ViewUtils treats as debounced is dropped without any
        // callback.
        if (actionListener != null && !ViewUtils.isDebouncedClick(view)) {
            actionListener.onCardDismiss(item);
        }
    }

    /**
     * When the title is non-empty, titleView, subtitleView and moreButton are used without null
     * checks. A layout that binds a titled card must therefore contain all three.
     */
    private void bindTitle(CardItem cardItem, CardActionListener listener) {
        if (StringUtils.isEmpty(cardItem.getCard().getTitle())) {
            setCardHidden(true);
        } else {
            setCardHidden(false);
            titleView.setText(cardItem.getCard().getTitle());
            if (!StringUtils.isEmpty(cardItem.getCard().getSubtitle())) {
                subtitleView.setText(cardItem.getCard().getSubtitle());
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // Both views share one listener. It is rebuilt on each bind so that a reused holder
            // reports the item it currently shows.
            View.OnClickListener clickListener = view -> dispatchClick(listener, cardItem, view);
            titleContainer.setOnClickListener(clickListener);
            moreButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Does nothing when the layout has no title container, so it is safe to call from any
     * subclass.
     */
    void setCardHidden(boolean hide) {
        if (titleContainer == null) {
            return;
        }
        titleContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    /**
     * The title is bound before the subclass bind. A subclass can therefore override the strip's
     * visibility, as the preset cards do by hiding it.
     */
    public void bindCard(CardItem cardItem, CardActionListener actionListener) {
        bindTitle(cardItem, actionListener);
        bind(cardItem, actionListener);
    }

    public abstract void bind(CardItem cardItem, CardActionListener actionListener);
}
