/*
 * Binds one online bookmark row: author name and avatar, subscriber count, sticker count and up to
 * five preview thumbnails. bind reads the bookmark from the item and sets the texts and images.
 * The row and its see-all label both pass through a debounce check to the same callback. One
 * preview view is shown per preview left after filtering. The adapter calls hidePreviews on
 * recycle, which hides the slots a shorter preview list does not fill.
 */
package bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.ui.item.BaseItemHolder;
import app.ui.item.BookmarkItem;

import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.TextNumberFormatter;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineBookmarkSticker;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sticker.helper.LocalStickerHelper;

public class BookmarkViewHolder extends BaseItemHolder {

    private View container;

    private AppCompatImageView avatarView;
    private TextView titleView;
    private TextView seeAllView;
    private TextView countView;
    private TextView stickerCountView;
    private ImageView animTagView;
    /**
     * Five slots, filled from index 0 by bind.
     */
    private SimpleDraweeView[] previewViews;

    public BookmarkViewHolder(@NonNull View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.cd_container);

        avatarView = itemView.findViewById(R.id.avatar);
        titleView = itemView.findViewById(R.id.tv_bookmark_title);
        seeAllView = itemView.findViewById(R.id.tv_bookmark_see_all);
        countView = itemView.findViewById(R.id.tv_bookmark_count);
        stickerCountView = itemView.findViewById(R.id.tv_sticker_count);
        animTagView = itemView.findViewById(R.id.anim_tag);

        previewViews = new SimpleDraweeView[5];
        previewViews[0] = itemView.findViewById(R.id.iv_sticker_1);
        previewViews[1] = itemView.findViewById(R.id.iv_sticker_2);
        previewViews[2] = itemView.findViewById(R.id.iv_sticker_3);
        previewViews[3] = itemView.findViewById(R.id.iv_sticker_4);
        previewViews[4] = itemView.findViewById(R.id.iv_sticker_5);
    }

    private static void notifyBookmarkClick(BookmarkAdapter.Callback<BookmarkItem> callback, BookmarkItem item, View v) {
        // A click that ViewUtils.isDebouncedClick rejects is dropped.
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        callback.accept(item);
    }

    /**
     * Follows the same path as a row click, so both hand the same item to the callback.
     */
    private static void notifySeeAllClick(BookmarkAdapter.Callback<BookmarkItem> callback, BookmarkItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        callback.accept(item);
    }

    private void removeSubscribed(List<OnlineBookmarkSticker> list) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            return;
        }

        // Previews whose id is in the set from LocalStickerHelper.getReportedStickerIds are
        // removed in place from the list passed in.
        Set<String> subscribedIds = LocalStickerHelper.getReportedStickerIds();

        Iterator<OnlineBookmarkSticker> i = list.iterator();
        while (i.hasNext()) {
            if (subscribedIds.contains(i.next().getId())) {
                i.remove();
            }
        }
    }

    public void hidePreviews() {
        for (SimpleDraweeView view : previewViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void bind(BookmarkItem item, BookmarkAdapter.Callback<BookmarkItem> callback) {
        OnlineBookmark bookmark = item.getValue();
        if (bookmark == null) {
            return;
        }

        Context context = container.getContext();

        // Missing author info and an empty name both leave the title blank.
        String title = bookmark.getAuthorInfo() != null ? bookmark.getAuthorInfo().getName() : "";
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        // One is added to the server count when the bookmark is marked subscribed. Example: a
        // count of 41 with subscribed true is passed as "42" to TextNumberFormatter.
        int subscribedCount = bookmark.isSubscribed() ? 1 : 0;
        if (bookmark.getAuthorInfo() != null) {
            ImageLoader.loadUrlWithTransform(avatarView, bookmark.getAuthorInfo().getAvatar());
        } else {
            // Cleared so a recycled row does not keep the previous author's avatar.
            avatarView.setImageDrawable(null);
        }
        countView.setText(TextNumberFormatter.INSTANCE.formatNumber(String.valueOf(bookmark.getSubscribeCount() + subscribedCount)));
        stickerCountView.setText(context.getString(R.string.style_bookmark_sticker_count, String.valueOf(bookmark.getStickerCount())));

        container.setOnClickListener(v -> notifyBookmarkClick(callback, item, v));
        seeAllView.setOnClickListener(v -> notifySeeAllClick(callback, item, v));

        List<OnlineBookmarkSticker> previews = bookmark.getPreviews();
        removeSubscribed(previews);
        // The loop stops at the shorter of five views and the filtered list. Example: with three
        // previews, slots 0 to 2 are shown, and slots 3 and 4 keep their visibility, which is
        // INVISIBLE after a recycle.
        for (int i = 0; i < previewViews.length && previews != null && i < previews.size(); i++) {
            OnlineBookmarkSticker preview = previews.get(i);

            SimpleDraweeView thumbView = previewViews[i];
            thumbView.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlIntoFresco(thumbView, preview.getThumbnail());
        }
    }

}
