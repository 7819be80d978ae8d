/*
 * Fills the pack detail header for either an online pack with an author card or a local pack, and
 * wires its actions. bind inflates the stub, sets the name, author and avatar, and counts the
 * stickers. It then picks the main button: a store link for packs with a non-empty getRalreLin,
 * otherwise an add or download action that needs at least three stickers. It also wires the
 * follow, Facebook and Instagram buttons from the author info or config fallbacks, and, when
 * config allows, the author website row. The click handlers receive the values that bind captured.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.item.PackSelectItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineStickerPack.AuthorInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CircleAvatarView;

import java.util.List;

import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util.ImageLoader;

import app.util2.Logger;

import sticker.helper.PgcHelper;
import sticker.helper.ShareHelper;
import sticker.helper.UserFollowHelper;
import sticker.helper.WhatsAppHelper;

import app.AppContext;

import analytics2.EventTracker;

import app.analytics3.Analytics;

import app.config.ConfigLoader;

import app.sticker2.StoreNavigator;

import app.artist.ClickListenerHelper;

import app.content.ContentOpener;

import com.calrolin.uc.UserCenter;

import kotlin.Unit;

public class StylePackHeaderViewHolder extends BaseDetailViewHolder {

    public StylePackHeaderViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void bind(final PackSelectItem item, final StickerPreviewAdapter.Listener listener) {
        Logger.d("PackStyleHolder", "render");
        itemView.setVisibility(View.VISIBLE);

        // True when the WhatsApp download flag is off. It picks the add button label and is passed
        // on to listener.onFollowStateChanged.
        boolean toWhatsApp = !WhatsAppHelper.isWaToDownloadEnabled(false);

        ViewStub viewStub = itemView.findViewById(R.id.header_area);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        View tvGet = itemView.findViewById(R.id.ad_logo);
        TextView nameTv = itemView.findViewById(R.id.pack_name);
        View cardLayout = itemView.findViewById(R.id.user_card);
        View addLayout = itemView.findViewById(R.id.add_container);

        TextView author = itemView.findViewById(R.id.author);
        SimpleDraweeView avatar = ((CircleAvatarView) itemView.findViewById(R.id.user_avatar)).getSimpleDraweeView();

        // An online pack takes precedence over a local one. Both the author name and the avatar
        // open the author through listener.onStickerClick, and addGesture is told the pack is
        // online.
        if (item.getOnlinePack() != null) {
            cardLayout.setVisibility(View.VISIBLE);
            OnlineStickerPack pack = item.getOnlinePack();
            nameTv.setText(pack.getName());
            author.setText(pack.getAuthorInfo().getName());
            View.OnClickListener authorClickListener = v -> {
                onAuthorClick(listener, item, v);
            };
            author.setOnClickListener(authorClickListener);
            //区分pgc标志显示
            PgcHelper.INSTANCE.setVUserFlag(author, pack.getAuthorInfo().isArtist());
            avatar.setOnClickListener(authorClickListener);
            addGesture(addLayout, item, true);
        } else if (item.getPack() != null) {
            cardLayout.setVisibility(View.GONE);
            StickerPack pack = item.getPack();
            nameTv.setText(pack.getName());
            author.setText(pack.getPublisher());
            addGesture(addLayout, item, false);
        } else {
            itemView.setVisibility(View.GONE);
        }

        if (item.getOnlinePack() != null && item.getOnlinePack().getAuthorInfo() != null) {
            ImageLoader.loadAvatarWithFallback(avatar, item.getOnlinePack().getAuthorInfo().getAvartar(),
                    item.getOnlinePack().getAuthorInfo().getName());
        } else if (item.getPack() != null) {
            ImageLoader.loadAvatarWithFallback(avatar, UserCenter.getInstance().getPhotoUrl(),
                    UserCenter.getInstance().getCurrentUser().getName());
        }

        // With an online pack that has author info, count is the number of medium thumbnails. A
        // local pack overrides it with its own sticker count minus placeholders.
        int count = 0;

        if (item.getOnlinePack() != null && item.getOnlinePack().getAuthorInfo() != null) {
            count = CollectionUtils.sizeOf(
                    item.getOnlinePack().getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM));
        }
        if (item.getPack() != null) {
            List<Sticker> stickers = item.getPack().getStickers();
            Logger.d("PackStyleHolder", "render: stickers is " + stickers.toString());
            count = CollectionUtils.sizeOf(stickers);
            // Each sticker whose file name contains "empty_sticker" or "brand_preset_hd.webp" is
            // subtracted. For example, 5 stickers with one empty placeholder give 4. A name
            // containing both strings is subtracted twice.
            if (count > 0) {
                for (Sticker sticker : stickers) {
                    if (StringUtils.containsAny(sticker.getImageFileName(), "empty_sticker")) {
                        count--;
                    }
                    if (sticker.getImageFileName().contains("brand_preset_hd.webp")) {
                        count--;
                    }
                }
            }
        }

        TextView stickerCountTv = itemView.findViewById(R.id.sticker_count);
        AppCompatTextView add = itemView.findViewById(R.id.add_btn);

        stickerCountTv.setText(AppContext.get().getResources().getString(R.string.style_sticker_count, String.valueOf(count)));

        // 判断当前是否为ip包
        OnlineStickerPack pack = item.getOnlinePack();
        // A pack with a non-empty getRalreLin shows the tvGet badge and the Google Play label. Its
        // click goes on the add button itself and opens the store target with portal "Detail".
        if (pack != null && !StringUtils.isEmpty(pack.getRalreLin())) {
            tvGet.setVisibility(View.VISIBLE);
            add.setText(R.string.get_it_from_google_play);
            String url = pack.getRalreLin();
            add.setOnClickListener(view -> {
                onSinglePackClick(url, view);
            });
        } else {
            tvGet.setVisibility(View.GONE);
            // Here the handler is set on the whole addLayout container. finalCount copies count
            // because the lambda can only capture an effectively final value.
            add.setText(toWhatsApp ? R.string.add_to_whatsapp_short : R.string.download_action);
            int finalCount = count;
            addLayout.setOnClickListener(v -> {
                onAddClick(listener, finalCount, toWhatsApp, v);
            });
        }

        // The padding is reapplied on every bind, so it is the same whichever label was set.
        int dimension = ViewUtils.getDimensionSize(R.dimen.common_15);
        int topAndBottomDimension = ViewUtils.getDimensionSize(R.dimen.common_4);
        add.setPadding(dimension, topAndBottomDimension, dimension, topAndBottomDimension);

        AuthorInfo info;
        // A blank AuthorInfo stands in when there is no author. The follow, Facebook and Instagram
        // code below then runs with empty fields, and an empty id hides the follow button.
        if (item.getOnlinePack() == null || item.getOnlinePack().getAuthorInfo() == null) {
            info = new AuthorInfo();
        } else {
            info = item.getOnlinePack().getAuthorInfo();
        }

        View followBtn = itemView.findViewById(R.id.header_follow_btn);
        // When the config flag is not 1, a tap follows directly. When it is 1, the follow goes
        // through ClickListenerHelper.activityClickListener with portal "PackDetail", which
        // requires the context to be an AppCompatActivity.
        if (ConfigLoader.getInstance().getPgcFollowLoginStateCheckIsOpen() != 1) {

            followBtn.setOnClickListener(v -> {
                onFollowClick(info, followBtn, v);
            });
        } else {
            followBtn.setOnClickListener(ClickListenerHelper.INSTANCE.activityClickListener(
                    (AppCompatActivity) itemView.getContext(), "PackDetail", () -> {
                        return onFollowLoginSuccess(info, followBtn);
                    })
            );
        }
        // The follow button is shown only for a known author id that the user is not already
        // following.
        followBtn.setVisibility(StringUtils.isEmpty(info.getId())
                || UserFollowHelper.isFollowingId(info.getId()) ? View.GONE : View.VISIBLE);

        View fbBtn = itemView.findViewById(R.id.header_fb_btn);
        // An author without a Facebook or Instagram name falls back to the official accounts from
        // config.
        String fbName = StringUtils.isEmpty(info.getFbName()) ? ConfigLoader.getInstance().getOfficeFacebook() : info.getFbName();
        fbBtn.setOnClickListener(v -> {
            onFacebookClick(fbName, v);
        });

        View insBtn = itemView.findViewById(R.id.header_ins_btn);
        String insName = StringUtils.isEmpty(info.getInsName()) ? ConfigLoader.getInstance().getOfficeInstagram() : info.getInsName();
        insBtn.setOnClickListener(v -> {
            onInstagramClick(insName, v);
        });

        if (ConfigLoader.getInstance().isPdPgcInfo()) {
            bindWebsite(itemView, item);
        }
    }

    /**
     * Forwards the tapped view and the item to listener.onStickerClick.
     */
    private static void onAuthorClick(StickerPreviewAdapter.Listener listener, PackSelectItem item, View cv) {
            listener.onStickerClick(cv, item);
    }

    private static void onSinglePackClick(String url, View v) {
        EventTracker.logEvent("PackDetail_SinglePack_Click");

        StoreNavigator.open(StoreNavigator.builder()
                .target(url)
                .portal("Detail")
                .build());
    }

    /**
     * Rapid repeat taps are ignored first, then a missing listener. A pack counted below 3 only
     * shows the style_detail_tips toast, so a count of 2 never reaches onFollowStateChanged.
     */
    private void onAddClick(StickerPreviewAdapter.Listener listener, int packStickerSize, boolean toWhatsApp, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (packStickerSize < 3) {
            ToastUtils.showShortRes(itemView.getContext(), R.string.style_detail_tips);
            return;
        }
        listener.onFollowStateChanged(toWhatsApp);
    }

    private static void onFollowClick(AuthorInfo info, View followBtn, View v) {

        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        // The flag is read again at tap time. If it has become 1 since bind, this direct handler
        // does nothing.
        if (ConfigLoader.getInstance().getPgcFollowLoginStateCheckIsOpen() != 1) {
            UserFollowHelper.toggleFollowById(info.getId(), "PackDetail");
            ToastUtils.showLongText(AppContext.get(), "Follow Success!");
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs as the callback for activityClickListener. It toggles the follow, shows the toast,
     * hides the button, and returns null as its Kotlin Unit result.
     */
    private static Unit onFollowLoginSuccess(AuthorInfo info, View followBtn) {
        UserFollowHelper.toggleFollowById(info.getId(), "PackDetail");
        ToastUtils.showLongText(AppContext.get(), "Follow Success!");
        followBtn.setVisibility(View.GONE);
        return null;
    }

    private static void onFacebookClick(String fbName, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        EventTracker.logEvent("PackDetail_FB_Clicked");
        ShareHelper.goFacebook(AppContext.get(), ShareHelper.facebookPageUri(AppContext.get(), fbName));
    }

    private static void onInstagramClick(String insName, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        EventTracker.logEvent("PackDetail_Ins_Clicked");
        ShareHelper.goInstagram(AppContext.get(), ShareHelper.instagramProfileUri(AppContext.get(), insName));
    }

    /**
     * Logs the click with portal "PackDetail" and the author's artist value, then opens the
     * author's URL.
     */
    private static void onWebsiteClick(AuthorInfo authorInfo, View rootView, String url, View view) {
        EventTracker.logEventWithParams("User_Link_Click", Analytics.newParams()
                .put("portal", "PackDetail")
                .put("artist", "" + authorInfo.getArtist())
                .build());
        ContentOpener.openLink(rootView.getContext(), url, "Open Url");
    }

    private void bindWebsite(View itemView, PackSelectItem item) {
        OnlineStickerPack onlinePack = item.getOnlinePack();
        if (onlinePack == null) {
            return;
        }
        AuthorInfo authorInfo = onlinePack.getAuthorInfo();
        if (authorInfo == null) {
            return;
        }

        String url = authorInfo.getWebsite();
        View publishLayout = itemView.findViewById(R.id.publish_layout);
        View cardLayout = itemView.findViewById(R.id.website_layout);
        TextView text = itemView.findViewById(R.id.website);
        // The label is set from the URL's key even when the URL is empty; the row is then hidden
        // below.
        text.setText(UriUtils.getUrlKey(url));

        boolean empty = StringUtils.isEmpty(url);
        // 根据是否有链接判断对应的显示内容
        publishLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        cardLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        cardLayout.setOnClickListener(view -> onWebsiteClick(authorInfo, itemView, url, view));
    }

    private void addGesture(View container, PackSelectItem item, boolean isOnlinePack) {
        // Recommendation tips are shown, anchored to the add container, only when the holder lives
        // in a StylePackDetailsActivity.
        if (container.getContext() instanceof StylePackDetailsActivity) {
            Logger.d("PackStyleHolder",  "add gesture isOnline = " + (item.getOnlinePack() != null));
            ((StylePackDetailsActivity) container.getContext()).showRecommendTips(container, isOnlinePack);
        }

    }
}
