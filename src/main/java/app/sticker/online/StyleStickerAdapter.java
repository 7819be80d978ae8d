/*
 * Adapter that builds and binds list rows by view type. Sticker items get a style-B holder or a
 * standard holder carrying the current UI style, text items get a full-span question holder, and
 * placeholder items get an empty view. Anything else goes to the base adapter. Binding dispatches
 * on the holder and item pair, and recycling unbinds question holders.
 */
package app.sticker.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ValueExtras;
import app.feed.userinfo.FeedUserInfoQuestionViewHolder;
import app.feed.userinfo.PlaceholderViewHolder;
import app.ui.item.BaseStickerItem;
import app.ui.item.PlaceholderFeedItem;
import app.ui.item.TextFeedItem;
import app.util2.Logger;

import com.style.sticker.R;

import sticker.adapter.StickerBaseAdapter;

public class StyleStickerAdapter extends StickerBaseAdapter {

    private final String tag = "StyleStickerAdapter";
    /**
     * Read only when a standard StickerViewHolder is created, so holders that already exist keep
     * the value they were built with.
     */
    private int uiStyle;
    /**
     * Zero means the sticker row height has not been measured yet; it stays zero until a posted
     * measurement reads a nonzero height.
     */
    private int viewHeight = 0;

    public StyleStickerAdapter(@NonNull LayoutInflater inflater, ItemListener2 listener) {
        super(inflater, listener);
    }

    public void setUiStyle(int uiStyle) {
        Logger.log(tag, "adapter ui style = " + uiStyle);
        this.uiStyle = uiStyle;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Question holders are unbound here so that no bound state carries over when the holder is
        // reused.
        if (holder instanceof FeedUserInfoQuestionViewHolder) {
            ((FeedUserInfoQuestionViewHolder) holder).unbind();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (BaseStickerItem.isStickerType(viewType)) {
            Logger.log(tag, "StyleStickerViewHolder");
            // The flag is checked on each creation, and the style-B holder never receives uiStyle.
            if (StickerStyleFlags.isStyleB()) {
                View view = inflater.inflate(R.layout.item_sticker_style_b, parent, false);
                return new StickerStyleBViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.sticker_style_viewholder, parent, false);
                StickerViewHolder holder = new StickerViewHolder(view);
                holder.setUiStyle(uiStyle);
                return holder;
            }
        } else if (TextFeedItem.Companion.isTypeId(viewType)) {
            View view = inflater.inflate(R.layout.item_compose_view, parent, false);
            FeedUserInfoQuestionViewHolder holder = new FeedUserInfoQuestionViewHolder(view);
            setFullSpan2(holder);
            Logger.log(tag, "FeedUserInfoQuestionViewHolder");
            return holder;
        } else if (PlaceholderFeedItem.Companion.isPlaceholderType(viewType)) {
            Logger.log(tag, "FeedFakeViewHolder");
            // The placeholder is a bare View with no inflated layout.
            return new PlaceholderViewHolder(new View(parent.getContext()));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        if (holder instanceof StickerViewHolder && item instanceof BaseStickerItem) {
            // The read is posted so it runs after layout, when getHeight reflects the real size;
            // each bind repeats this while the stored height is still zero.
            if (viewHeight == 0) {
                holder.itemView.post(() -> recordViewHeight(holder));
            }

            ((StickerViewHolder) holder).bind((BaseStickerItem) item, itemListener);
        } else if (holder instanceof FeedUserInfoQuestionViewHolder && item instanceof TextFeedItem) {
            ((FeedUserInfoQuestionViewHolder) holder).bind((TextFeedItem) item);
        } else if (holder instanceof StickerStyleBViewHolder && item instanceof BaseStickerItem) {
            ((StickerStyleBViewHolder) holder).bind((BaseStickerItem) item, itemListener);
        } else {
            // Mismatched pairs also land here, such as a sticker item given a question holder.
            super.bindItem(holder, item);
        }
    }

    // Remembers the laid-out height of a sticker item view.
    private void recordViewHeight(RecyclerView.ViewHolder holder) {
        // If the view has not been laid out yet, this stores zero and the next sticker bind tries
        // again.
        viewHeight = holder.itemView.getHeight();
    }
}
