/*
 * Extends the pack list adapter with three more row kinds: online sticker packs, compose-view
 * question rows and a new-pack button row. createItemViewHolder picks a holder and layout by view
 * type and falls back to the base class for any other type. bindItem runs the base binding first,
 * then binds the extra data only when both the holder class and the item class match. The item
 * style is read when holders are created and the edit flag when pack rows are bound, so both are
 * adapter-wide state set through the setters.
 */
package app.sticker.style;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;

import app.feed.userinfo.FeedUserInfoQuestionViewHolder;
import app.feed.userinfo.NewPackViewHolder;
import app.ui.item.OnlineStickerPackItem;
import app.ui.item.TextFeedItem;
import app.ui.item.TextItem;
import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;

public class StylePackAdapter extends PackBaseAdapter {

    /**
     * Passed to every pack holder on bind; changing it triggers no rebind by itself.
     */
    private boolean editMode = false;
    @NonNull
    private final ItemActionListener<OnlineStickerPackItem> clickListener;
    /**
     * Read only when a pack holder is created, so holders that already exist keep the style they
     * were made with.
     */
    private int itemStyle;

    public StylePackAdapter(LayoutInflater inflater, @NonNull ItemActionListener<OnlineStickerPackItem> clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The base recycling runs first, then question holders are told to unbind.
        if (holder instanceof FeedUserInfoQuestionViewHolder) {
            ((FeedUserInfoQuestionViewHolder) holder).unbind();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (OnlineStickerPackItem.isTypeId(viewType)) {
            StylePackItemViewHolder holder = new StylePackItemViewHolder(inflater.inflate(R.layout.pack_style_item, parent, false));
            // Setting the style here also builds the holder's renderer, which bind needs for any
            // nonzero style.
            holder.setUiStyle(itemStyle);
            return holder;
        } else if (TextFeedItem.Companion.isTypeId(viewType)) {
            return new FeedUserInfoQuestionViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
        } else if (TextItem.isTypeId(viewType)) {
            return new NewPackViewHolder(inflater.inflate(R.layout.adapter_pack_btn, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, ValueExtras item) {
        // Base binding always runs, even for the three extra row kinds.
        super.bindItem(viewHolder, item);

        // A holder and item of mismatched kinds get only the base binding, with no error.
        if (viewHolder instanceof StylePackItemViewHolder && item instanceof OnlineStickerPackItem) {
            ((StylePackItemViewHolder) viewHolder).bind((OnlineStickerPackItem) item, clickListener, editMode);
        } else if (viewHolder instanceof FeedUserInfoQuestionViewHolder && item instanceof TextFeedItem) {
            ((FeedUserInfoQuestionViewHolder) viewHolder).bind((TextFeedItem) item);
        } else if (viewHolder instanceof NewPackViewHolder && item instanceof TextItem) {
            ((NewPackViewHolder) viewHolder).bindItem((TextItem) item);
        }
    }

    /**
     * Despite its name, this sets the edit flag that pack rows receive on their next bind.
     */
    public void setExpanded(boolean editMode) {
        this.editMode = editMode;
    }


    /**
     * Affects only holders created after this call.
     */
    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }
}
