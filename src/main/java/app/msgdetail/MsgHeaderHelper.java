/*
 * Fills the header of the message detail list. setView must run first to keep the root view and
 * its title and description views; bind then inflates the sticker or pack stub by message type,
 * sets the text and starts a background load of the target. Each load posts its result to the main
 * thread, where bindPack or bindSticker fills the inflated view or shows the failure cover, and
 * wires a debounced click that opens the content.
 */
package app.msgdetail;

import task.BackgroundTask;
import task.UiTask;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics2.EventTracker;
import app.content.ContentOpener;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import app.util.DateFormatUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;
import sticker.cloud.UgcPackHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.Message;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.Date;

import app.AppContext;

class MsgHeaderHelper {
    private MsgDetailFragment fragment;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    /**
     * Inflated from their stubs by bind; each stays null unless a message of its kind was bound.
     */
    private View packView;
    private View stickerView;

    MsgHeaderHelper(MsgDetailFragment fragment) {
        this.fragment = fragment;
    }

    void bind(Message message) {
        // The hundreds digit picks the kind: type 105 gives 1 (sticker), 230 gives 2 (pack), and 5
        // gives 0, which inflates neither and shows only the text.
        int msgType = message.getType() / 100;
        if (msgType == 1) {
            // sticker
            View stickerItem = rootView.findViewById(R.id.sticker_item);
            // A stub can inflate only once, so the null check on the field and the ViewStub check
            // keep a second bind from inflating again.
            if (stickerView == null && stickerItem instanceof ViewStub) {
                stickerView = ((ViewStub) stickerItem).inflate();
            }
            // Started after the stub is inflated, since bindSticker fills stickerView on the main
            // thread.
            loadSticker(message.getTargetId());
        } else if (msgType == 2) {
            // pack
            View packItem = rootView.findViewById(R.id.pack_item);
            if (packView == null && packItem instanceof ViewStub) {
                packView = ((ViewStub) packItem).inflate();
            }
            loadPack(message.getTargetId());
        }

        // Empty or null text hides the view rather than leaving a blank line.
        if (!TextUtils.isEmpty(message.getTitle())) {
            titleView.setText(message.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message.getContent())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(message.getContent());
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bind, which reads rootView, titleView and descView.
     */
    void setView(View rootView) {
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.msg_title);
        descView = this.rootView.findViewById(R.id.msg_desc);
    }

    private void loadPack(final String packId) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Blocking call, made here because the task runs off the main thread; a null pack
                // is passed on and bindPack shows the failure cover.
                OnlineStickerPack pack = OnlinePackApi.loadOnlinePackInfo(packId, 10 * 1000);
                bindPack(pack);
            }
        }, 0L);
    }

    private void loadSticker(final String stickerId) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                OnlineSticker sticker = OnlineStickerApi.loadOnlineStickerInfo(stickerId, 10 * 1000);
                bindSticker(sticker);
            }
        }, 0L);
    }

    private void bindPack(final OnlineStickerPack onlineStickerPack) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                // A failed load shows the failure cover in the root view; the pack view keeps its
                // unfilled layout.
                if (onlineStickerPack == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                } else {

                    TextView tvTitle = packView.findViewById(R.id.sticker_pack_title);
                    TextView nameView = packView.findViewById(R.id.sticker_pack_publisher);
                    TextView size = packView.findViewById(R.id.sticker_pack_filesize);
                    View dot1 = packView.findViewById(R.id.sticker_pack_list_item_dot1);
                    TextView timeView = packView.findViewById(R.id.sticker_pack_gen_time);
                    SimpleDraweeView avatarView = packView.findViewById(R.id.user_avatar);

                    LinearLayout imageList = packView.findViewById(R.id.sticker_packs_list_item_image_list);

                    TextView likeCountView = packView.findViewById(R.id.like_count);
                    TextView downloadCountView = packView.findViewById(R.id.download_count);
                    TextView shareCountView = packView.findViewById(R.id.share_count);

                    Context context = nameView.getContext();
                    nameView.setText('@' + onlineStickerPack.getAuthorInfo().getName());
                    // The default avatar is set first so the view is not stale while the image
                    // loads; the loader gets the author name as fallback.
                    avatarView.setImageResource(R.drawable.default_avatar);
                    ImageLoader.loadAvatarWithFallback(avatarView, onlineStickerPack.getAuthorInfo().getAvartar(), onlineStickerPack.getAuthorInfo().getName());

                    // 隐藏大小
                    size.setVisibility(View.GONE);
                    dot1.setVisibility(View.GONE);
                    size.setText(Formatter.formatShortFileSize(context, onlineStickerPack.getTotalSize()));
                    timeView.setText(DateFormatUtils.formatRelativeTime(onlineStickerPack.getTimestamp()));
                    downloadCountView.setText(String.valueOf(onlineStickerPack.getdCount()));
                    shareCountView.setText(String.valueOf(onlineStickerPack.getsCount()));
                    // The like state comes from UgcPackHelper type 2 for this pack, not from the
                    // server counts.
                    boolean liked = UgcPackHelper.isPackOfType(onlineStickerPack.getIdentifier(), 2);
                    likeCountView.setSelected(liked);
                    long likeCount = onlineStickerPack.getlCount();
                    // A server count below 1 is replaced by the local state: count 0 shows 1 when
                    // liked, else 0; count 5 shows 5 either way.
                    if (likeCount < 1) {
                        likeCount = liked ? 1 : 0;
                    }
                    likeCountView.setText(String.valueOf(likeCount));
                    tvTitle.setText(StringUtils.trimToEmpty(onlineStickerPack.getName()));

                    packView.setOnClickListener(v -> openPack(onlineStickerPack, v));

                    // Cleared first so a repeated bind does not stack thumbnails.
                    imageList.removeAllViews();
                    // At most four thumbnails: seven stickers give four views, two give two.
                    int min = Math.min(4, onlineStickerPack.getStickers().size());
                    for (int i = 0; i < min; i++) {
                        SimpleDraweeView imgView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_online_item_image, imageList, false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                        // Only the right margin changes, to common_8, spacing the thumbnails
                        // apart.
                        params.setMargins(params.leftMargin, params.topMargin, imageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8), params.bottomMargin);
                        imgView.setLayoutParams(params);
                        // The i-th medium thumbnail URL, loaded at the item layout's width and
                        // height.
                        String url = onlineStickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i);
                        ImageLoader.loadUrlIntoFrescoSized(imgView, url, params.width, params.height);
                        imageList.addView(imgView);
                    }
                }
            }

            private void openPack(OnlineStickerPack onlineStickerPack, View v) {
                // Clicks that ViewUtils reports as debounced are ignored, so rapid taps do not
                // open the pack twice.
                if (ViewUtils.isDebouncedClick(v)) {
                    return;
                }
                ContentOpener.openPack(AppContext.getContext(), onlineStickerPack, "msg_detail_header");
            }
        }, 0L, 0L);
    }

    private void bindSticker(final OnlineSticker sticker) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                // On failure the sticker card is hidden too, leaving only the cover.
                if (sticker == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                    stickerView.setVisibility(View.GONE);
                } else {
                    SimpleDraweeView avatarView = stickerView.findViewById(R.id.user_avatar);
                    SimpleDraweeView adaptively = stickerView.findViewById(R.id.sticker_preview);
                    TextView nameView = stickerView.findViewById(R.id.author);
                    TextView timeView = stickerView.findViewById(androidx.media.R.id.time);
                    TextView downloadCountView = stickerView.findViewById(R.id.download_count);
                    TextView shareCountView = stickerView.findViewById(R.id.share_count);

                    // The click keeps the loaded sticker and opens it by its id.
                    stickerView.setOnClickListener(v -> openSticker(sticker, v));
                    nameView.setText(sticker.getAuthorName());
                    // getCreateTime is wrapped in a Date here, whereas the pack's timestamp is
                    // passed as is.
                    timeView.setText(DateFormatUtils.formatRelativeTime(new Date(sticker.getCreateTime())));
                    downloadCountView.setText(String.valueOf(sticker.getdCount()));
                    shareCountView.setText(String.valueOf(sticker.getsCount()));

                    // Set before the load so the preview shows the error image until the thumbnail
                    // arrives.
                    adaptively.setImageResource(R.drawable.sticker_error);
                    ImageLoader.loadUrlIntoFresco(adaptively, sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM));

                    avatarView.setImageResource(R.drawable.default_avatar);
                    ImageLoader.loadAvatarWithFallback(avatarView, sticker.getAuthorAvatar(), sticker.getAuthorName());
                }
            }

            private void openSticker(OnlineSticker sticker, View v) {
                if (ViewUtils.isDebouncedClick(v)) {
                    return;
                }
                // The event is logged only for clicks that pass the debounce check.
                EventTracker.logEvent("MsgDetail_Header_Click");
                ContentOpener.openSticker(AppContext.getContext(), sticker.getId(), "msg_detail_header");
            }
        }, 0L, 0L);
    }
}
