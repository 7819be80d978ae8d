/*
 * Extends the base pack list adapter with two extra row kinds: online sticker packs and text feed
 * questions. createItemViewHolder picks a holder by type id and falls back to the base class.
 * bindItem lets the base class bind first, then adds its own binding only when the holder and item
 * classes match. The search source is read when a holder is created, while the label flag is read
 * on each bind, so setSearchSource has to be called before rows are built to take effect.
 */
package app.welroria;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.userinfo.FeedUserInfoQuestionViewHolder;
import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.sticker.onlinepack.OnlinePackItemViewHolder;
import app.ui.item.OnlineStickerPackItem;
import app.ui.item.TextFeedItem;

import com.style.sticker.R;

public class StickerAdapter extends PackBaseAdapter {

    /**
     * Receives actions on pack items and is passed into every pack row when it is bound.
     */
    private final @NonNull
    ItemActionListener<OnlineStickerPackItem> callback;
    /**
     * Compared with "portal_search_recommend" when pack holders are created; null counts as not in
     * search.
     */
    private String searchSource;

    /**
     * Forwarded to pack rows when they are bound, so a change affects only rows bound after it.
     */
    private boolean showLabel = false;

    public StickerAdapter(LayoutInflater inflater,
                          @NonNull ItemActionListener<OnlineStickerPackItem> callback) {
        super(inflater);
        this.callback = callback;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Question rows get unbind() called when they are recycled; other holders get only the
        // base class's handling.
        if (holder instanceof FeedUserInfoQuestionViewHolder) {
            ((FeedUserInfoQuestionViewHolder) holder).unbind();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater,
                                                           ViewGroup parent,
                                                           int typeId) {
        if (OnlineStickerPackItem.isTypeId(typeId)) {
            // The flag is fixed for each holder: a holder built before setSearchSource keeps its
            // old value even when it is rebound later.
            boolean isInSearch = "portal_search_recommend".equals(searchSource);
            return new OnlinePackItemViewHolder(
                    inflater.inflate(R.layout.pack_online_item, parent, false), isInSearch);
        }else if (TextFeedItem.Companion.isTypeId(typeId)) {
            return new FeedUserInfoQuestionViewHolder(
                    inflater.inflate(R.layout.item_compose_view, parent, false));
        } else {
            // Type ids that are not handled here are left to the base adapter.
            return super.createItemViewHolder(inflater, parent, typeId);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder,
                            ValueExtras item) {
        // The base binding runs first for every holder. A holder and item pair that does not match
        // either branch below gets only the base binding.
        super.bindItem(holder, item);
        if (holder instanceof OnlinePackItemViewHolder
                && item instanceof OnlineStickerPackItem) {
            ((OnlinePackItemViewHolder) holder)
                    .bindPackItem((OnlineStickerPackItem) item, callback, showLabel);
        } else if (holder instanceof FeedUserInfoQuestionViewHolder
                && item instanceof  TextFeedItem) {
            ((FeedUserInfoQuestionViewHolder) holder).bind((TextFeedItem) item);
        }
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setSearchSource(String source) {
        this.searchSource = source;
    }
}
