/*
 * Pack adapter that gives online pack items a user-list layout and routes their actions to the
 * listener passed to the constructor. createItemViewHolder picks that layout for view types that
 * OnlineStickerPackItem recognises and leaves every other type to the base adapter. bindItem
 * always runs the base binding first, then adds the listener binding.
 */
package app.user2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.ui.item.OnlineStickerPackItem;

import com.style.sticker.R;

public class UserPackAdapter extends PackBaseAdapter {

    public UserPackAdapter(LayoutInflater inflater, @NonNull ItemActionListener<OnlineStickerPackItem> listener) {
        super(inflater);
        listener7 = listener;
    }

    @NonNull
    private final ItemActionListener<OnlineStickerPackItem> listener7;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Only view types matching OnlineStickerPackItem get the user-list layout; all others fall
        // through to the base holder.
        if (OnlineStickerPackItem.isTypeId(viewType)) {
            View view = inflater.inflate(R.layout.pack_online_user_item, parent, false);
            return new OnlinePackItemViewHolder(view, 0);
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        super.bindItem(holder, item);
        // Both type checks must pass; a mismatched holder and item pair gets only the base
        // binding.
        if (holder instanceof OnlinePackItemViewHolder) {
            if (item instanceof OnlineStickerPackItem) {
                ((OnlinePackItemViewHolder) holder).bind((OnlineStickerPackItem) item, listener7);
            }
        }
    }
}
