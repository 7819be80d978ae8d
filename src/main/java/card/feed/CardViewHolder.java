package card.feed;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.item.BaseItemHolder;
import app.ui.item.CardItemEntry;

public abstract class CardViewHolder extends BaseItemHolder {
    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Fills the holder from the entry and routes item clicks to the listener, which may be null.
     */
    public abstract void bind(CardItemEntry data, CardAdapter.OnCardClickListener clickListener);
}
