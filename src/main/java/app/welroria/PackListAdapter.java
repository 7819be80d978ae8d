/*
 * Extends PackBaseAdapter so that local-pack rows get a StickerPackSimpleHolder, while other view
 * types fall back to the base adapter's holders and binding. The listener given here is handed to
 * each pack row when it is bound.
 */
package app.welroria;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.packdetail.PackDetailAdapter.LocalPackItem;
import app.sticker.onlinepack.StickerPackSimpleHolder;

import com.style.sticker.R;

/**
 * Adapter of the list of packs found on the device: pack rows drawn by StickerPackSimpleHolder,
 * and the feed footer.
 */
public class PackListAdapter extends PackBaseAdapter {

    @NonNull
    private final ItemActionListener<LocalPackItem> itemListener;

    public PackListAdapter(LayoutInflater inflater, @NonNull ItemActionListener<LocalPackItem> listener) {
        super(inflater);
        itemListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
        // LocalPackItem decides which view types belong to pack rows; any other type, such as the
        // footer, goes to the superclass.
        if (LocalPackItem.Companion.matchesViewType(itemType)) {
            return new StickerPackSimpleHolder(inflater.inflate(R.layout.sticker_pack_simple_item, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, itemType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras extras) {
        // The base binding runs first for every holder; a pack row then gets its item and the
        // listener on top of that.
        super.bindItem(holder, extras);
        if (holder instanceof StickerPackSimpleHolder && extras instanceof LocalPackItem) {
            ((StickerPackSimpleHolder) holder).bind((LocalPackItem) extras, itemListener);
        }
    }
}
