/*
 * Extends the feed adapter to show online card entries. Card view types 101, 201, 301 and 302 get
 * their own holders, and any other type falls back to the base adapter. The footer is built by the
 * base class and then marked not loadable. Each bind hands the card entry and the one shared click
 * listener to the holder, which draws the row and routes its clicks.
 */
package card.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.item.CardItemEntry;
import app.util2.Logger;

import com.style.sticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import app.feed.ValueExtras;

public class CardAdapter extends FeedAdapter {
    /**
     * Given to every card holder on bind; it may be null, and each holder checks for that before
     * calling it.
     */
    private OnCardClickListener clickListener;

    public interface OnCardClickListener{
        void onCardClick(CardItemEntry data);
    }

    public CardAdapter(LayoutInflater layoutInflater, OnCardClickListener listener) {
        super(layoutInflater);
        clickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Only a CommonFooterView footer is changed, by marking it not loadable; any other footer
        // view is returned as the base class built it.
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        View view = holder.itemView;
        if (view instanceof CommonFooterView) {
            ((CommonFooterView) view).setLoadable(false);
        }

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101: {
                return new PackViewHolder(inflater.inflate(R.layout.card_data_pack_viewholder, parent, false));
            }
            case 201: {
                return new StickerViewHolder(inflater.inflate(R.layout.card_data_sticker_viewholder, parent, false));
            }
            // Both user styles share one layout; the view type is passed on so the holder can pick
            // its count wording.
            case 302:
            case 301:
                return new UserViewHolder(inflater.inflate(R.layout.card_data_user_viewholder, parent, false), viewType);
            default:
                return super.createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        // Rows from the base adapter that are not card holders or card entries are skipped here,
        // so the cast below cannot fail.
        if (!(holder instanceof CardViewHolder) || !(item instanceof CardItemEntry)) {
            return;
        }

        // A failing bind is logged, and the row keeps whatever it showed before instead of
        // crashing the list.
        try {
            ((CardViewHolder) holder).bind((CardItemEntry) item, clickListener);
        } catch (Exception e) {
            Logger.error("CardAdapter", e);
        }
    }
}
