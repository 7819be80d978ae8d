/*
 * Binds an online sticker group row: author name, relative creation time, download, share and like
 * counts, a preview image and up to three tag chips. Clicks on the row, like, download and share
 * each pass a debounce check, then go to ItemListener2.onItemAction with the item and the tapped
 * view. A tag click logs an event and opens TagStickerActivity for that tag. The like count shown
 * adds one when StickerHelper reports the item as liked.
 */
package sticker.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.Date;
import java.util.List;

import analytics2.EventTracker;

import app.ui.item.OnlineStickerItem;

import app.util.DateFormatUtils;
import app.util.ViewUtils;
import app.util.CollectionUtils;
import app.util.ImageLoader;

import app.util2.Logger;

import sticker.cloud.StickerHelper;

public class StickerGroupViewHolder<T extends OnlineStickerItem> extends BaseViewHolder {

    private SimpleDraweeView preview;
    private TextView stickerTitle;
    private TextView userName;
    private TextView downloadCount;
    private TextView shareCount;
    private TextView likeCount;
    private TextView msgTime;
    private FlowLayout tagContainer;

    public StickerGroupViewHolder(View view) {
        super(view);
        userName = view.findViewById(R.id.user_name);
        msgTime = view.findViewById(R.id.msg_time);
        preview = view.findViewById(R.id.sticker_preview);
        stickerTitle = view.findViewById(R.id.sticker_title);
        downloadCount = view.findViewById(R.id.download_count);
        shareCount = view.findViewById(R.id.share_count);
        likeCount = view.findViewById(R.id.like_count);
        tagContainer = view.findViewById(R.id.tag_container);
    }

    @SuppressLint("SetTextI18n")
    private void bindTags(FlowLayout tagContainer, List<String> tags) {
        // Null or empty tags hide the container and return before removeAllViews, so earlier chips
        // stay inside the hidden container.
        if (CollectionUtils.isNullOrEmpty(tags)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        // Holders are reused, so the old chips are removed; without this, tags of the previously
        // bound item would pile up.
        tagContainer.removeAllViews();

        // Caps the chips at three: with five tags, Math.min(5, 3) = 3 chips for indices 0 to 2;
        // with two tags, both are shown.
        for (int i = 0; i < Math.min(tags.size(), 3); i++) {
            String tag = tags.get(i);
            View tagView = LayoutInflater.from(tagContainer.getContext()).inflate(R.layout.group_tag_item, tagContainer, false);
            // tag is captured per iteration, so each chip opens its own tag.
            tagView.setOnClickListener(v -> onTagClick(tagContainer, tag, v));
            TextView titleView = tagView.findViewById(R.id.tag_tv);
            // The # prefix is joined in code rather than taken from a string resource, hence the
            // SetTextI18n suppression.
            titleView.setText("#"+tag);
            tagContainer.addView(tagView);
        }
        tagContainer.setVisibility(View.VISIBLE);
    }

    private static void onTagClick(FlowLayout tagContainer, String tag, View v) {
        EventTracker.logEvent("StickerDetail_Tag_Clicked");
        // The tag is passed as both of the first two arguments, with OnlineSticker as the third.
        TagStickerActivity.start(tagContainer.getContext(), tag, tag, "OnlineSticker");
    }

    private static void onItemViewClick(StickerBaseAdapter.ItemListener2 itemListener, OnlineStickerItem item, View v) {

        // When isDebouncedClick returns true, the click is dropped before it reaches the listener.
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        // Only the row click tolerates a null listener; the like, download and share handlers
        // below call it directly and need a non-null listener.
        if (itemListener != null) {
            Logger.info("StickerGroupViewHolder", "onItemClick");
            itemListener.onItemAction(v, item);
        }
    }

    private static void onLikeClick(StickerBaseAdapter.ItemListener2 itemListener, OnlineStickerItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        // All four handlers call onItemAction with the same item, so the view v is what tells
        // like, download and share apart.
        itemListener.onItemAction(v, item);
    }

    private static void onDownloadClick(StickerBaseAdapter.ItemListener2 itemListener, OnlineStickerItem item, View v) {

        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        itemListener.onItemAction(v, item);
    }

    private static void onShareClick(StickerBaseAdapter.ItemListener2 itemListener, OnlineStickerItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        itemListener.onItemAction(v, item);
    }

    @SuppressLint("SetTextI18n")
    public void bind(OnlineStickerItem item, StickerBaseAdapter.ItemListener2<T> itemListener) {
        userName.setText(item.getAuthorName());
        // getCreateTime is read by new Date as milliseconds since the epoch.
        msgTime.setText(DateFormatUtils.formatRelativeTime(new Date(item.getCreateTime())));

        downloadCount.setText(String.valueOf(item.getSticker().getdCount()));
        shareCount.setText(String.valueOf(item.getSticker().getsCount()));

        boolean isLiked = StickerHelper.isLiked(item.getId());
        // The selected state of the like view mirrors the liked flag.
        likeCount.setSelected(isLiked);

        // A stored like count of 12 shows as 13 when StickerHelper.isLiked is true, and as 12
        // otherwise.
        likeCount.setText(String.valueOf(isLiked ? item.getSticker().getlCount() + 1 : item.getSticker().getlCount()));

        // Listeners are set on each bind, replacing those of the item this holder showed before.
        itemView.setOnClickListener(v -> {
            onItemViewClick(itemListener, item, v);
        });

        likeCount.setOnClickListener(v -> onLikeClick(itemListener, item, v));
        downloadCount.setOnClickListener(v -> onDownloadClick(itemListener, item, v));
        shareCount.setOnClickListener(v -> onShareClick(itemListener, item, v));

        ImageLoader.loadUrlIntoFresco(preview, item.getThumbUrl());

        OnlineSticker sticker = item.getSticker();
        bindTags(tagContainer, sticker.getTags());
    }
}
