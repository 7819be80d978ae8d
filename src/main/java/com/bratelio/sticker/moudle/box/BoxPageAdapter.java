/*
 * Supplies ViewPager pages, one per sticker pack, each holding a three-column staggered
 * RecyclerView of that pack's stickers. Each page's RecyclerView is tagged with its pack
 * identifier, so toggleEditMode and removeSticker can later find it through the pager and reach
 * its StickerAdapter. Edit mode lives here and is copied into each StickerAdapter, which shows or
 * hides a remove button per sticker. A tap on that button goes to OnStickerRemoveListener, and the
 * caller may then call removeSticker to drop the sticker from the pack's list and animate its row
 * out.
 */
package com.bratelio.sticker.moudle.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.List;

import app.util.ImageLoader;
import app.util2.Logger;
import task.UiTask;
import app.util.ThreadUtils;

public class BoxPageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Page position n shows packs.get(n), and getCount returns this list's size.
     */
    private List<StickerPack> packs;
    private OnStickerRemoveListener listener;
    private boolean editMode;

    public BoxPageAdapter(Context context, List<StickerPack> packs, OnStickerRemoveListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    /**
     * Flips edit mode and pushes it into the StickerAdapter of each page the pager currently
     * holds, then returns the new mode. Pages that have not been created yet are not found by
     * findViewWithTag; they pick up the mode in instantiateItem instead. An error on one pack is
     * logged, and the loop goes on to the next pack.
     */
    boolean toggleEditMode(ViewPager pager) {
        editMode = !editMode;
        for (StickerPack pack : packs) {
            try {
                Object obj = pager.findViewWithTag(pack.getIdentifier());
                if (obj instanceof RecyclerView) {
                    if (((RecyclerView) obj).getAdapter() instanceof StickerAdapter) {
                        ((StickerAdapter) ((RecyclerView) obj).getAdapter()).setEditMode(editMode);
                    }
                }
            } catch (Exception e) {
                Logger.error("BoxPageAdapter", e);
            }
        }
        return editMode;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.pack_box_item, null);
        RecyclerView stickerRv = view.findViewById(R.id.box_sticker_rv);
        // This tag is the lookup key that toggleEditMode and removeSticker use later.
        stickerRv.setTag(packs.get(position).getIdentifier());
        StaggeredGridLayoutManager manager = new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        stickerRv.setLayoutManager(manager);
        StickerAdapter stickerAdapter = new StickerAdapter(context, packs.get(position), listener);
        // Copies the current mode, so a page created after a toggle matches the pages that already
        // exist.
        stickerAdapter.editMode = editMode;
        stickerRv.setAdapter(stickerAdapter);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    /**
     * Called from a sticker's remove button with the pack the sticker belongs to; the listener
     * decides whether removeSticker follows.
     */
    interface OnStickerRemoveListener {
        void onRemoveSticker(StickerPack pack, Sticker sticker);
    }

    /**
     * Posts to the UI thread, so callers on a background thread can use it. The index is read
     * before removal because indexOf cannot find the sticker afterwards. For stickers [a, b, c, d]
     * and sticker c, the index is 2, the list becomes [a, b, d] and row 2 is animated out. If the
     * pager does not hold the page, nothing is removed.
     */
    void removeSticker(ViewPager pager, StickerPack pack, Sticker sticker) {
        ThreadUtils.postOnUiThread(new UiTask() {
            @Override
            public void run() {
                try {
                    Object obj = pager.findViewWithTag(pack.getIdentifier());
                    if (obj instanceof RecyclerView) {
                        if (((RecyclerView) obj).getAdapter() instanceof StickerAdapter) {
                            int index = pack.getStickers().indexOf(sticker);
                            pack.getStickers().remove(sticker);
                            ((StickerAdapter) ((RecyclerView) obj).getAdapter()).notifyItemRemoved(index);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("BoxPageAdapter", e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Binds one pack's stickers to grid cells and shows a remove button on each cell while edit
     * mode is on.
     */
    private static class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        private List<Sticker> stickers;
        private Context context;
        private OnStickerRemoveListener listener;
        private StickerPack pack;
        private boolean editMode = false;

        public StickerAdapter(Context context, StickerPack pack, OnStickerRemoveListener listener) {
            this.context = context;
            this.pack = pack;
            // Keeps the list object that getStickers returns. Removals that removeSticker makes
            // through pack.getStickers() therefore show up in getItemCount when it is the same
            // list.
            this.stickers = pack.getStickers();
            this.listener = listener;
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.pack_box_sticker_image, null);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final StickerViewHolder holder, int position) {
            // The sticker is stored on the button and read back at click time. A recycled holder
            // therefore reports the sticker it was last bound to.
            holder.removeButton.setTag(stickers.get(position));
            holder.removeButton.setOnClickListener(v -> {
                if (listener != null && holder.removeButton.getTag() instanceof Sticker) {
                    listener.onRemoveSticker(pack, (Sticker) holder.removeButton.getTag());
                }
            });
            holder.bindSticker(stickers.get(position).getImageFileName(), editMode);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Rebinds all rows, so each visible remove button follows the new mode.
            notifyDataSetChanged();
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView preview;
        public View removeButton;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.sticker_preview);
            removeButton = itemView.findViewById(R.id.remove_btn);
            preview.setEnabled(false);
        }

        private void bindSticker(String fileName, boolean editMode) {
            if (editMode) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the button takes no space outside edit mode.
                removeButton.setVisibility(View.GONE);
            }
            ImageLoader.setFrescoUri(preview, StickerPackLoader.getStickerFileUri(fileName));
        }
    }
}
