/*
 * Extends the feed adapter to show pickable pictures, online stickers, an add button, a divider
 * and a no-content row, and tracks multi-selection. Adapter positions are one ahead of the feed's
 * item list, so the code reads getItems().get(position - 1). Selection is kept in selectedOrder,
 * which maps each adapter position to a 1-based badge number. A second list, hiddenPositions,
 * holds list indices dimmed because their animated or static kind differs from the first pick.
 * selectItem updates both and sends the order as a payload, so onBindViewHolder can redraw just
 * the badge through bindDetails.
 */
package app.pick.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.item.OnlineStickerItemBase;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.HeaderFooterAdapter;

import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.ToastUtils;
import app.util2.Logger;
import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePickerAdapter extends FeedAdapter {

    private final String tag = "ImagePickerAdapter";
    private View emptyView;
    private ModeExtras defaultState;
    private boolean multiSelect = false;
    private boolean lastAnimated = false;
    /**
     * Insertion-ordered, so the renumbering loop keeps the picks in the order they were made.
     */
    private final Map<Integer, Integer> selectedOrder = new LinkedHashMap<>();

    /**
     * Holds item-list indices, not adapter positions: one is added when notifying, and bindItem
     * subtracts one before checking.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();
    private int selectCount = 0;
    private ImagePickerListener listener;

    public ImagePickerAdapter(LayoutInflater inflater, boolean hideFooter) {
        super(inflater);
        if (hideFooter) {
            footer = null;
        }
        // Keeps the original footer so setMultiSelect can restore it. It stays null when
        // hideFooter was set, so no footer ever returns.
        defaultState = (ModeExtras) footer;
    }

    @Override
    public void setFooterState(int state) {
        // Footer state changes are dropped when there is no footer or its mode is 4.
        if (footer != null && ((ModeExtras) footer).getMode() != 4) {
            super.setFooterState(state);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The header entry makes createHeaderViewHolder wrap emptyView, so this must be called
        // before that holder is created.
        this.header = new ModeExtras(HeaderFooterAdapter.HEADER_VIEW_TYPE);
    }

    public void clearSelection() {
        // Only the hiding state and the counter are reset; selectedOrder is left as it is.
        hiddenPositions.clear();
        selectCount = 0;
    }

    public interface ImagePickerListener {
        void onPicked(String path);

        void onStickerPicked(OnlineSticker sticker);

        void onLimitReached();

        void onSelectChanged(int position, boolean isSelected);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        selectedOrder.clear();
        // Multi-select drops the footer, and leaving it puts the saved one back. The full refresh
        // redraws every badge and box.
        footer = multiSelect ? null : defaultState;
        notifyDataSetChanged();
    }

    public int countPictures() {
        int result = 0;
        for (ValueExtras item : getItems()) {
            if (item instanceof PictureItem) {
                result += 1;
            }
        }
        return result;
    }

    public void selectItem(int position, boolean isSelected) {
        if (isSelected) {
            // At most 30 picks; a further pick is ignored without any redraw.
            if (selectedOrder.values().size() >= 30) {
                return;
            }
            boolean isAnim = BitmapUtils.isAnimatedFile((File) ((PictureItem) getItems().get(position - 1)).getContent());
            if (selectCount == 0) { //第一个选中需要过滤
                for (int i = 1; i < getItems().size(); i++) {
                    // Collects every picture whose animated state differs from the first pick. For
                    // example, picking an animated file dims every static picture. Index 0 is
                    // never checked.
                    if (getItems().get(i) instanceof PictureItem && (BitmapUtils.isAnimatedFile((File) ((PictureItem) getItems().get(i)).getContent()) != isAnim) && !hiddenPositions.contains(i)) {
                        hiddenPositions.add(i);
                    }
                }
                Logger.log(tag, "setItemSelect: needHides " + hiddenPositions.toString());
                for (Integer pos : hiddenPositions) {
                    // Adding one turns the list index back into an adapter position.
                    notifyItemChanged(pos + 1);
                }
            }
            selectCount++;

            // A pick whose kind differs from the earlier picks shows a toast and is not recorded.
            if (!CollectionUtils.isNullOrEmpty(selectedOrder.keySet()) && lastAnimated != isAnim) {
                ToastUtils.showShortText(AppContext.getContext(), "can not mix static and anim sticker");
                return;
            }
            lastAnimated = isAnim;

            selectedOrder.put(position, selectedOrder.values().size() + 1);
        } else {
            // Any deselection resets the counter, so the next pick runs the hiding pass again.
            selectCount = 0;
            selectedOrder.remove(position);
            if (selectedOrder.size() == 0) {
                hiddenPositions.clear(); //取消所有选择 需要notify
                notifyDataSetChanged();
            }
        }

        //First item number is 0, but we don't want it to be 0.
        AtomicInteger orderafter = new AtomicInteger(1);
        // Renumbers from 1 in insertion order. With picks at positions 3, 7 and 5 numbered 1, 2
        // and 3, removing 7 leaves 3→1 and 5→2. Replacing the values of existing keys is not a
        // structural change, so putting while iterating is allowed.
        for (Map.Entry<Integer, Integer> entry : selectedOrder.entrySet()) {
            selectedOrder.put(entry.getKey(), orderafter.getAndIncrement());
        }

        for (Integer key : selectedOrder.keySet()) {
            notifyItemChanged(key, selectedOrder.get(key));
        }
        // Also notifies the toggled position, whose payload is null after a deselect. RecyclerView
        // then passes an empty payload list, and the row gets a full bind.
        notifyItemChanged(position, selectedOrder.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload means only the selection changed, so only the badge and click
        // handler are rebound and the image is not reloaded.
        if (holder instanceof PictureViewHolder && !CollectionUtils.isNullOrEmpty(payloads) && getItems().get(position - 1) instanceof PictureItem) {
            PictureItem item = (PictureItem) getItems().get(position - 1);
            ((PictureViewHolder) holder).bindDetails(item, multiSelect, selectedOrder, position, listener);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = new BindableViewHolder(emptyView);
        // Header, divider and no-content rows span the full width.
        setFullSpan(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (AddItemKey.Companion.matches(viewType)) {
            return new ImagePickAddViewHolder(parent);
        } else if (PictureItem.isPictureType(viewType)) {
            return new PictureViewHolder(inflater.inflate(R.layout.picture_item1, parent, false));
        } else if (OnlineStickerItemBase.isTypeId(viewType)) {
            return new StickerPreviewHolder(inflater.inflate(R.layout.online_sticker_item, parent, false));
        } else if (RecommendDividerItem.isRecommendDivider(viewType)) {
            RecommendDividerViewHolder viewHolder = new RecommendDividerViewHolder(inflater.inflate(R.layout.recommend_divider_item, parent, false));
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (NoContentItem.isNoContentType(viewType)) {
            PlainViewHolder holder = new PlainViewHolder(inflater.inflate(R.layout.no_content_item, parent, false));
            setFullSpan(holder);
            return holder;
        } else {
            return super.createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        if (holder instanceof ImagePickAddViewHolder && item instanceof AddItemKey) {
            ((ImagePickAddViewHolder) holder).setOnAddClick(listener);
        } else if (holder instanceof PictureViewHolder && item instanceof PictureItem) {
            PictureViewHolder viewHolder = (PictureViewHolder) holder;
            // getPosition gives the adapter position, and subtracting one matches the list indices
            // in hiddenPositions. The flag must be set before bind, which reads it.
            if (hiddenPositions.contains(getPosition(item) - 1)) {
                viewHolder.setShowHide(true);
            } else {
                viewHolder.setShowHide(false);
            }
            viewHolder.bind((PictureItem) item, multiSelect, selectedOrder, getPosition(item), listener);
        } else if (holder instanceof StickerPreviewHolder && item instanceof OnlineStickerItemBase) {
            ((StickerPreviewHolder) holder).bind(((OnlineStickerItemBase) item).getSticker(), multiSelect, listener);
        } else if(holder instanceof RecommendDividerViewHolder && item instanceof RecommendDividerItem) {
            ((RecommendDividerViewHolder) holder).itemView.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        } else {
            super.bindItem(holder, item);
        }
    }

    public Map<Integer, Integer> getSelectedOrder() {
        // Returns the live map, so callers see later changes and can alter the selection.
        return selectedOrder;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }
}
