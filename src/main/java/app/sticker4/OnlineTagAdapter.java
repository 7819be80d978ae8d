/*
 * Feed adapter that shows online tags as rows with an icon and "#name", and passes taps to a
 * listener given at construction. The base FeedAdapter calls the create and bind hooks overridden
 * here. Every item type is inflated from the same tag layout, and only OnlineTagItem values get
 * the tag binding. The footer is set to be neither loadable nor at the end of the list.
 */
package app.sticker4;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ValueExtras;

import app.ui.item.BaseItemHolder;
import app.ui.item.OnlineTagItem;

import app.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineTag;

public class OnlineTagAdapter extends FeedAdapter {

    private View footerView;
    @NonNull
    private final OnTagClickListener tagClickListener;

    public OnlineTagAdapter(LayoutInflater inflater, OnTagClickListener tagClickListener) {
        super(inflater);
        this.tagClickListener = tagClickListener;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createFooterViewHolder(@NonNull LayoutInflater inflater,
                                                             @NonNull ViewGroup parent) {
        // The base class builds the footer holder. The two flags are cleared only when its view is
        // a CommonFooterView.
        final RecyclerView.ViewHolder viewHolder = super.createFooterViewHolder(inflater, parent);
        if (viewHolder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) viewHolder.itemView).setLoadable(false);
            ((CommonFooterView) viewHolder.itemView).setNoMore(false);
        }

        return viewHolder;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createHeaderViewHolder(@NonNull LayoutInflater inflater,
                                                             @NonNull ViewGroup parent) {
        BindableViewHolder viewHolder = new BindableViewHolder(footerView);
        setFullSpan2(viewHolder);
        return viewHolder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, ValueExtras item) {
        // The base binding runs first. The tag binding runs only when both the holder and the item
        // have the tag types; any other pair gets only the base binding.
        super.bindItem(viewHolder, item);

        if (viewHolder instanceof TagViewHolder) {
            if (item instanceof OnlineTagItem) {
                ((TagViewHolder) viewHolder).bind((OnlineTagItem) item, tagClickListener);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {

        // itemType is not checked, so every item row uses the tag layout.
        return new TagViewHolder(inflater.inflate(R.layout.sticker_tag_item, parent, false));

    }

    private static class TagViewHolder extends BaseItemHolder {

        private SimpleDraweeView image;
        private TextView nameView;

        @SuppressLint("SetTextI18n")
        private void bind(OnlineTagItem onlineTagItem, OnTagClickListener onTagClickListener) {
            OnlineTag tag = onlineTagItem.getTag();
            // A tag named "cats" is shown as "#cats". The concatenation is why the text lint check
            // is suppressed.
            nameView.setText("#" + tag.getName());
            // The tag name is passed alongside the icon URL to the avatar loader.
            ImageLoader.loadAvatarWithFallback(image, tag.getIcon(), tag.getName());

            // The listener is set again on every bind, so a recycled holder reports the item it
            // shows now.
            itemView.setOnClickListener(v -> onItemClick(onTagClickListener, onlineTagItem, v));
        }


        private TagViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tag_image);

            nameView = itemView.findViewById(R.id.tag_name);

        }

        private static void onItemClick(OnTagClickListener onTagClickListener, OnlineTagItem onlineTagItem, View it) {
            // The listener is still null-checked even though the field is marked @NonNull.
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(onlineTagItem);
            }
        }

    }

    public interface OnTagClickListener {
        void onTagClick(OnlineTagItem onlineTagItem);
    }

}
