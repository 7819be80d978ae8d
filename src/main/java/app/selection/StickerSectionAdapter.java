/*
 * Sectioned picker adapter with two sections built by bindLists: "new" (unused) stickers first,
 * then "packed" (used) ones. Certain keys are special entries ("gallery_choose", "search", "text",
 * "mask", "meme") drawn with fixed icons instead of loaded images. Selection is shown with a cover
 * view, initialised from selectedStickers, and a tap can toggle it as long as fewer than 30
 * stickers are selected. Listener indices always refer to allStickers rather than to a position in
 * a section. setDatas is rejected in favour of bindLists.
 */
package app.selection;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.vallanix.PackStickerListBinder;
import app.sectioned.SimpleSectionedAdapter;
import app.sectioned.TextViewHolder;
import app.util.ImageLoader;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util2.Assertions;
import sticker.tips.TipsHolder;

public class StickerSectionAdapter extends SimpleSectionedAdapter<StickerViewHolder> implements PackStickerListBinder {

    private final LayoutInflater inflater;
    private final int placeholderRes;
    private final int imageSize;
    private StickerAdapter.ClickListener clickListener;
    private List<String> selectedStickers;
    /**
     * Each pair holds a header title and that section's sticker keys. bindLists appends, so
     * calling it twice yields four sections.
     */
    private List<Pair<String, List<String>>> sections = new ArrayList<>();
    @NonNull
    private List<String> allStickers;

    public StickerSectionAdapter(StickerAdapter.ClickListener listener, @NonNull LayoutInflater inflater,
                                 int placeholderRes, int imageWidth) {
        this.imageSize = imageWidth;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.clickListener = listener;
    }

    /**
     * Gallery and search entries get no long-click callback, but the press is still consumed.
     */
    private boolean handleLongClick(boolean flipper, boolean search, String uuid, View view) {
        if (clickListener != null && !flipper && !search) {
            clickListener.onItemLongClick(view, uuid, allStickers.indexOf(uuid));
        }
        return true;
    }

    /**
     * Only the cover view is toggled here; selectedStickers is not changed. Example: with 30
     * selected, tapping an unselected sticker leaves its cover hidden, tapping a selected one
     * still clears it, and in both cases the listener receives the click.
     */
    private void handleClick(boolean flipper, boolean search, StickerViewHolder stickerHolder, String uuid, View view) {
        // selection toggles only for real stickers, and at most 30 can be selected
        if (!flipper && !search && (stickerHolder.cover.isSelected() || selectedStickers.size() < 30)) {
            stickerHolder.cover.setSelected(!stickerHolder.cover.isSelected());
            stickerHolder.cover.setVisibility(stickerHolder.cover.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
        if (clickListener != null) {
            // Special entries usually report -1 here, since their keys are found in allStickers
            // only if the caller put them there.
            clickListener.onItemClick(view, uuid, allStickers.indexOf(uuid));
        }
    }

    @Override
    protected void onBindItemViewHolder(StickerViewHolder holder, int dataId, int position) {
        // Guards against positions from a stale layout; such a holder keeps its previous contents.
        if (sections.size() <= dataId || sections.get(dataId).second.size() <= position) return;
        String uuid = sections.get(dataId).second.get(position);
        holder.preview.setImageResource(placeholderRes);

        boolean flipper = TextUtils.equals("gallery_choose", uuid);
        boolean search = TextUtils.equals("search", uuid);
        boolean isText = TextUtils.equals("text", uuid);
        boolean isCutout = TextUtils.equals("mask", uuid);
        boolean isMeme = TextUtils.equals("meme", uuid);

        if (flipper) {
            holder.preview.setImageResource(R.drawable.gallery);
        } else if (search) {
            holder.preview.setImageResource(R.drawable.sticker_search);
        } else if (isText) {
            holder.preview.setImageResource(R.drawable.sticker_text);
        } else if (isCutout) {
            holder.preview.setImageResource(R.drawable.mask_icon);
        } else if (isMeme) {
            holder.preview.setImageResource(R.drawable.meme_icon);
        } else {
            // A null key returns before the selection state and listeners are set, so the holder
            // keeps those from its previous binding.
            if (uuid == null) return;
            Uri uri;
            if (UriUtils.isSdcardPath(uuid)) {
                uri = Uri.fromFile(new File(uuid));
            } else {
                uri = StickerPackLoader.getStickerFileUri(uuid);
            }
            ImageLoader.setFrescoImageWithFallback(holder.preview, uri, imageSize, imageSize,
                    null);
        }
        // Special entries show as selected only if their key is in selectedStickers.
        holder.cover.setSelected(selectedStickers.contains(uuid));
        holder.cover.setVisibility(holder.cover.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.preview.setOnClickListener(view -> handleClick(flipper, search, holder, uuid, view));
        holder.preview.setOnLongClickListener(view -> handleLongClick(flipper, search, uuid, view));

    }

    @Override
    protected void onBindHeaderViewHolder(TextViewHolder holder, int section) {
        // The second argument is true for an empty section, letting the header show its
        // empty-state tip.
        if (section >= sections.size()) return;
        if (holder instanceof TipsHolder) {
            ((TipsHolder) holder).showTips(sections.get(section).first, sections.get(section).second.isEmpty());
        }

    }

    @Override
    protected StickerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.local_sticker_image, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        // The cover matches the preview size so it fully overlays it.
        ViewUtils.setSize(holder.preview, imageSize, imageSize);
        ViewUtils.setSize(holder.cover, imageSize, imageSize);
        return holder;
    }

    @Override
    protected TextViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_selection_title, parent, false);
        return new TipsHolder(view);
    }

    @Override
    public void bindLists(List<String> all, List<String> selected, List<String> noUsed, List<String> used) {
        if (allStickers != all) {
            allStickers = all;
        }
        if (selectedStickers != selected) {
            selectedStickers = selected;
        }
        // The order is fixed: index 0 holds the unused stickers and index 1 the used ones.
        this.sections.add(new Pair<>(AppContext.getInstance().getString(R.string.new_stickers), noUsed));
        this.sections.add(new Pair<>(AppContext.getInstance().getString(R.string.packed_stickers), used));

    }

    @Override
    protected int getSectionCount() {
        if (this.sections == null) return 0;
        return this.sections.size();
    }

    @Override
    protected int getSectionItemCount(int section) {
        // Any failure, such as an out-of-range section or a null list, is counted as an empty
        // section.
        try {
            return this.sections.get(section).second.size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        // The ID equals the adapter position, so IDs do not follow a sticker when the data
        // changes.
        return position;
    }

    @Override
    public void setDatas(List<String> items) {
        // Always fails; data must come through bindLists.
        Assertions.fail("use setData(List<String> allStickers, List<String> selectedStickers, List<String> unusedStickers, List<String> usedStickers)");
    }
}
