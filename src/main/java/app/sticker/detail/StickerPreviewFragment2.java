/*
 * Shows a list of stickers from the fragment arguments as a full-width swipe pager with a
 * thumbnail strip kept in sync, and lets the user add the current sticker to a pack, download it,
 * send it, bookmark it or open it in the editor. onCreate fills `stickers` and `currentSticker`.
 * onViewCreated binds views, builds both lists, sets up the bookmark control and may swap the
 * scroll layout for a related-stickers list. Sticker changes go through updateCurrentSticker and
 * then refreshUi, which rebuilds button modes, edit-button state and bookmark state on the UI
 * thread. Ad listeners are attached at view creation, on resume and on the no-watermark click, and
 * removed in onDestroyView and onPause; download work runs on a background thread and posts
 * progress back to the UI.
 */
package app.sticker.detail;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import ad.manager.AdManager;
import ad.manager.AdSlotIds;
import ad.nowater.SpreadHelper;
import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;
import ads4.AdViewUtils;
import analytics2.EventParams;
import analytics2.EventTracker;
import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ads.callback.AdLoadException;
import app.analytics.StickerItemMapper;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.battery.SendDialog;
import app.collection.CollectionRepository;
import app.config.ConfigLoader;
import app.config.StickerStyle;
import app.dialog2.ProgressDialog;
import app.dialog3.DownloadTipsDialog;
import app.download.DownloadParams;
import app.sticker.model.StickerWrapper;
import app.sticker.recommend.StickerRecommendView;
import app.util.DisplayUtils;
import app.util.GridSpacingDecoration;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import app.dalvero.DalveRoCache;
import event.EventBus;
import event.RefreshEvent;
import recommend.RecommendViewModel;
import sticker.cloud.CloudStorageManager;
import sticker.cloud.StickerHelper;
import sticker.cloud.StickerSettings;
import sticker.helper.AdCountHelper;
import sticker.helper.DownloadHelper;
import sticker.helper.FloatingButtonHelper;
import sticker.helper.LocalPackChecker;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.helper.RedDotHelper;
import sticker.helper.ShareHelper;
import sticker.helper.WhatsAppHelper;
import sticker.request.StickerRelatedRequest;
import task.BackgroundTask;
import task.UiTask;
import app.base.BaseFragment;
import app.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Expects the arguments "online", "anim", "withCollection", "isFromMine", "pos" and a parcelable
 * list under "stickers". The host activity must contain a view with id bookmark_button, because
 * the bookmark code looks it up on the activity rather than in this fragment's layout.
 */
public class StickerPreviewFragment2 extends BaseFragment {
    /**
     * These three values are the states stored in diyStateCache. -1 means undecided, 1 means the
     * edit button stays hidden, and 2 means the edit button is shown; checkDiyState compares
     * against them.
     */
    private final int noneState = -1;
    private final int downloadState = 1;
    private final int diyState = 2;
    
    private RectFrameLayout previewLayout;
    private ConstraintLayout spreadLayout;
    private ConstraintLayout collectionLayout;
    private AVLoadingIndicatorView adLoadingIndicator;
    private LottieAnimationView spreadIcon;
    private View downloadBtn;
    private TextView downloadText;
    private View addedTips;
    private View downloadTips;
    private View adLogo;
    private View rightAdLogo;
    private View downloadLayout;
    private AVLoadingIndicatorView downloadingIndicator;
    private AVLoadingIndicatorView rightDownloadingIndicator;
    private RecyclerView stickerPagerGroup;
    private RecyclerView stickerGallery;
    private ViewGroup stickerGalleryParent;
    private FrameLayout rightDownloadBtn;
    /**
     * Read from the "online" argument. When false, refreshBookmarkButton returns at once and no
     * bookmark control is set up.
     */
    private boolean isOnline;
    /**
     * Created lazily by updateCurrentSticker and then reused, with its cover and id overwritten on
     * each sticker change. The add, download and send flows all act on this single shared object.
     */
    private OnlineSticker onlineSticker;

    private FrameLayout bookmarkContainer;
    private boolean isAnimated;
    /**
     * A filtered copy of the argument list, passed by reference to both adapters. Its indices are
     * the keys of diyStateCache, so the list must not change after setup.
     */
    private final List<SimpleSticker> stickers = new ArrayList<>();

    private CoordinatorLayout coordinatorLayout;
    private StickerRecommendView relatedView;
    private boolean withCollection = false;
    /**
     * True when the configured send-queue string is non-empty. It is fixed when the fragment is
     * constructed and, in updateDownloadButtons, takes priority over the add and download modes.
     */
    private final boolean sendMode = !StringUtils.isEmpty(ConfigLoader.getInstance().getSpdSendQueue());
    private SimpleSticker currentSticker;
    /**
     * Fixed when the fragment is constructed. When false, setupRelatedView does nothing and the
     * plain scroll layout with the thumbnail strip stays in place.
     */
    private final boolean adEnabled = ConfigLoader.getInstance().isShowRelated();
    private NestedScrollView scrollView;
    private FrameLayout adContainer;
    private boolean isFromMine = false;
    /**
     * Maps a position in `stickers` to diyState or downloadState. The first decision made for a
     * position is kept, so SpreadHelper is asked at most once per position.
     */
    private final Map<Integer, Integer> diyStateCache = new HashMap<>();
    /**
     * Set from the "LeftClick"/"RightClick" tag of the pressed button. showDownloadProgress reads
     * it to decide which of the two spinners to show.
     */
    private boolean isLeftClick;
    private ViewGroup adView;
    private ViewGroup adPlaceholder;

    /**
     * Called on every onResume. It resets the slot first, so a reload after onPause does not pile
     * up state. It then attaches spab1Listener and starts loading with no delay and the configured
     * refresh interval; onPause removes the listener again.
     */
    private void loadBannerAd() {
        AdInfo adInfo = AdConfig.getAdInfo("spb1");
        AdManager.getInstance().reset(adInfo);
        AdManager.getInstance().addListener(adInfo, spab1Listener);
        AdManager.getInstance().load(adInfo, 0, AdConfig.getAdRefreshInterval());
    }

    // 绑定按钮点击
    private void refreshBookmarkButton() {
        // Also covers the case where a posted refreshUi task runs after the fragment has been
        // detached from its activity.
        if (!isOnline || getActivity() == null) {
            return;
        }
        String currentStickerId = getCurrentStickerId();
        // When no id can be resolved, or the user came from their own stickers, bookmarking is
        // disabled by hiding the activity's button.
        if (StringUtils.isEmpty(currentStickerId) || isFromMine) {
            FragmentActivity activity = requireActivity();
            View bookmarkButton = activity.findViewById(R.id.bookmark_button);
            bookmarkButton.setVisibility(View.GONE);
            return;
        }
        // The in-image heart is used only when the flag is on and the edit layout is not visible.
        // The activity button is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        boolean hasSpreadIcon = ViewKt.isVisible(spreadLayout);
        if (StickerConfigsUtilKt.isStickerFlagOn() && !hasSpreadIcon) {
            FragmentActivity activity = requireActivity();
            View bookmarkButton = activity.findViewById(R.id.bookmark_button);
            LottieAnimationView collectionIcon = collectionLayout.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_icon);
            AppCompatImageView collectionLikeImage = collectionLayout.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_view);
            bookmarkButton.setVisibility(View.INVISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            collectionIcon.setVisibility(View.GONE);
            // The heart drawable is reset from the saved state on every refresh, so swiping back
            // to a saved sticker shows the selected heart again.
            if (StickerHelper.isStickerSaved(currentStickerId)) {
                collectionLikeImage.setBackgroundResource(R.drawable.icon_heart_select);
            } else {
                collectionLikeImage.setBackgroundResource(R.drawable.icon_heart);
            }
            // The listener captures the id at refresh time. Because refreshUi runs again on each
            // sticker change, the listener is replaced each time.
            collectionLayout.setOnClickListener(v -> onBookmarkClick(currentStickerId, collectionIcon, collectionLikeImage, v));
        } else {
            // Fallback path: the activity button's activated state reflects whether the sticker is
            // saved, and the in-image layout is hidden.
            FragmentActivity activity = requireActivity();
            View bookmarkButton = activity.findViewById(R.id.bookmark_button);
            collectionLayout.setVisibility(View.GONE);
            bookmarkButton.setActivated(StickerHelper.isStickerSaved(currentStickerId));
            bookmarkButton.setOnClickListener(v -> onBookmarkToggle(currentStickerId, bookmarkButton, v));
        }
    }

    /**
     * Builds a minimal OnlineSticker (id, animated flag, thumbnail from the current URI) for the
     * collection repository. An unsaved sticker opens the collection picker, and the icon animates
     * only when the picker's callback fires. A saved sticker is removed and the heart is reset at
     * once. The analytics event name depends on whether the screen was opened with the collection
     * flag. currentSticker must be non-null here.
     */
    private void onBookmarkClick(String currentStickerId, LottieAnimationView collectionIcon, AppCompatImageView collectionLikeImage, View v) {
        OnlineSticker stickerLocal = new OnlineSticker();
        stickerLocal.setId(currentStickerId);
        stickerLocal.setAnim(isAnimated ? 1 : 0);
        stickerLocal.setThumbnail(currentSticker.getUri().toString());
        if (!StickerHelper.isStickerSaved(currentStickerId)) {
            // The picker callback runs after the user chooses, and only then is the icon state
            // changed. Closing the picker without choosing leaves the heart as it was.
            CollectionRepository.getInstance().showCollectionPickerForSticker(
                    getChildFragmentManager(),
                    bookmarkContainer,
                    StickerItemMapper.toStickerItem(stickerLocal),
                    (isFavorite, collections) -> {
                        // Handle visual updates for the bookmark button
                        StickerConfigsUtilKt.playAnimationAndChangeIconState(this, collectionIcon, collectionLikeImage);
                        return null;
                    }
            );
            if (!withCollection) {
                EventTracker.logEvent("StickerPreview_Bookmark_Click");
            } else {
                EventTracker.logEvent("PackDetail_Bookmark_Click");
            }
        } else {
            // Removal passes no callback, so the heart is updated locally without waiting for the
            // repository.
            CollectionRepository.getInstance().removeSticker(stickerLocal.getId(), null);
            collectionLikeImage.setBackgroundResource(R.drawable.icon_heart);
            collectionIcon.setVisibility(View.GONE);
            if (!withCollection) {
                EventTracker.logEvent("StickerPreview_unBookMark_Click");
            } else {
                EventTracker.logEvent("PackDetail_unBookMark_Click");
            }
        }
    }

    /**
     * Same flow as onBookmarkClick, but for the activity's bookmark button: the saved state is
     * shown only through setActivated, with no animation.
     */
    private void onBookmarkToggle(String currentStickerId, View stickerIcon, View v) {
        OnlineSticker stickerLocal = new OnlineSticker();
        stickerLocal.setId(currentStickerId);
        stickerLocal.setAnim(isAnimated ? 1 : 0);
        stickerLocal.setThumbnail(currentSticker.getUri().toString());
        if (!StickerHelper.isStickerSaved(currentStickerId)) {
            CollectionRepository.getInstance().showCollectionPickerForSticker(
                    getChildFragmentManager(),
                    bookmarkContainer,
                    StickerItemMapper.toStickerItem(stickerLocal),
                    (isFavorite, collections) -> {
                        stickerIcon.setActivated(true);
                        return null;
                    }
            );
            if (!withCollection) {
                EventTracker.logEvent("StickerPreview_Bookmark_Click");
            } else {
                EventTracker.logEvent("PackDetail_Bookmark_Click");
            }
        } else {
            CollectionRepository.getInstance().removeSticker(stickerLocal.getId(), null);
            stickerIcon.setActivated(false);
            if (!withCollection) {
                EventTracker.logEvent("StickerPreview_unBookMark_Click");
            } else {
                EventTracker.logEvent("PackDetail_unBookMark_Click");
            }
        }
    }

    private void setupStickerViews() {
        // Both lists start at the index of currentSticker. indexOf relies on SimpleSticker
        // equality, so the start position follows whatever equals() matches.
        int initialPosition = stickers.indexOf(currentSticker);
        // pager group
        LinearLayoutManager pagerGroupLayoutManager = new WrapContentLinearLayoutManager(getContext());
        pagerGroupLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerPagerGroup.setLayoutManager(pagerGroupLayoutManager);
        PagerAdapter2 pagerAdapter = new PagerAdapter2(getContext(), stickers);
        SnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(stickerPagerGroup);
        stickerPagerGroup.setAdapter(pagerAdapter);
        stickerPagerGroup.scrollToPosition(initialPosition);
        // gallery
        LinearLayoutManager galleryLayoutManager = new WrapContentLinearLayoutManager(getContext());
        galleryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerGallery.setLayoutManager(galleryLayoutManager);
        stickerGallery.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), stickers);
        // Every thumbnail that finishes loading reports its disk-cache file here, which fills
        // cacheFiles for the send flow.
        galleryAdapter.setCacheListener(cacheFileListener);
        galleryAdapter.setItemClickListener(((position, imageUrl) -> {
            // A tap on the sticker already shown in the pager is ignored, so there is no redundant
            // refresh.
            int currentFirstVisiblePosition = pagerGroupLayoutManager.findFirstVisibleItemPosition();
            if (currentFirstVisiblePosition == position) {
                return;
            }
            currentSticker = stickers.get(position);
            galleryAdapter.selectPosition(position);
            updateCurrentSticker(currentSticker);
            // A far jump (for example from 2 to 7, a distance of 5) uses an instant
            // scrollToPosition and refreshes here directly. A near one (from 2 to 4)
            // smooth-scrolls and leaves the refresh to the idle-state listener below.
            boolean shouldJumpDirectly = Math.abs(currentFirstVisiblePosition - position) > 3;
            if (shouldJumpDirectly) {
                stickerPagerGroup.scrollToPosition(position);
                refreshUi();
            } else {
                stickerPagerGroup.smoothScrollToPosition(position);
            }
        }));
        SnapHelper gallerySnapHelper = new LinearSnapHelper();
        gallerySnapHelper.attachToRecyclerView(stickerGallery);
        stickerGallery.setAdapter(galleryAdapter);
        stickerGallery.scrollToPosition(initialPosition);
        // Sets the selection stroke for the start position. A full rebind of every thumbnail is
        // then queued on the main thread 300 ms later.
        galleryAdapter.selectPosition(initialPosition);
        ThreadUtils.runOnMainDelayed(galleryAdapter::notifyDataSetChanged, 300L);
        // Builds the buttons, edit state and bookmark state for the starting sticker before the
        // user scrolls.
        refreshUi();
        // 左右两个recyclerview的滚动监听 同时更新选中效果
        stickerPagerGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settled state is handled, so dragging through intermediate pages does
                // not change the current sticker.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // With full-width items and page snapping, the settled page is the one
                        // completely visible item. A partly scrolled state yields -1, and the
                        // method returns.
                        int mostVisiblePosition = pagerGroupLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (mostVisiblePosition < 0 || mostVisiblePosition > stickers.size()) {
                            return;
                        }
                        // 同步gallery的选中位置
                        galleryAdapter.selectPosition(mostVisiblePosition);
                        currentSticker = stickers.get(mostVisiblePosition);
                        updateCurrentSticker(currentSticker);
                        refreshUi();
                        // The strip is moved only when the selected thumbnail is not fully
                        // visible. For example, selection 9 with thumbnails 2 to 6 fully visible
                        // scrolls the strip after 32 ms; selection 4 leaves it in place.
                        int currentGalleryFirstVisiblePosition = 
                                galleryLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int currentGalleryLastVisiblePosition
                                = galleryLayoutManager.findLastCompletelyVisibleItemPosition();
                        final boolean isSelectedStickerVisibleInGallery =
                                mostVisiblePosition >= currentGalleryFirstVisiblePosition && mostVisiblePosition
                                        <= currentGalleryLastVisiblePosition;
                        if (!isSelectedStickerVisibleInGallery) {
                            stickerGallery.postDelayed(() -> smoothScrollTo(mostVisiblePosition),
                                    32L);
                        }
                        break;
                }
            }

            private void smoothScrollTo(int most_visible_pos) {
                stickerGallery.smoothScrollToPosition(most_visible_pos);
            }
        });
    }
    
    /**
     * Read once when the fragment is constructed. When true, add mode gets a leading icon on the
     * left button and the width rebalancing in updateDownloadButtons is skipped.
     */
    private final boolean addFwdownStyle = StickerStyle.STICKERPREVIEW_ADDFWDOWN_STYLE.isClose();

    /**
     * Picks one of three button layouts. In send mode, left sends and right is no-watermark. When
     * WhatsAppHelper reports download disabled, left adds and right is no-watermark. Otherwise
     * left is no-watermark with the ad logo and right is a plain download. The buttons' tags later
     * tell the click handlers which side was pressed.
     */
    private void updateDownloadButtons() {
        boolean isAddMode = !WhatsAppHelper.isWaToDownloadEnabled(false);
        int hintDrawable;
        View.OnClickListener leftClickListener;
        View.OnClickListener rightClickListener;
        int leftHintResId;
        int leftGoneId;
        int rightGoneId;
        if (sendMode) {
            hintDrawable = 0;
            leftClickListener = sendClickListener;
            rightClickListener = noWatermarkClickListener;
            leftHintResId = R.string.send_to_friends;
            // Despite their names, leftGoneId and rightGoneId hold visibility constants for the
            // two ad-logo views.
            leftGoneId = View.INVISIBLE;
            rightGoneId = View.VISIBLE;
        } else if (isAddMode) {
            hintDrawable = ((addFwdownStyle ? R.drawable.wa_icon : 0));
            leftClickListener = addClickListener;
            rightClickListener = noWatermarkClickListener;
            leftHintResId = R.string.add_to_whatsapp;
            leftGoneId = View.INVISIBLE;
            rightGoneId = View.VISIBLE;
        } else {
            hintDrawable = R.drawable.icon_detail_dowload;
            leftClickListener = noWatermarkClickListener;
            rightClickListener = downloadClickListener;
            leftHintResId = R.string.no_watermark;
            leftGoneId = View.VISIBLE;
            rightGoneId = View.INVISIBLE;
        }
        // 设置控件状态和点击事件
        downloadBtn.setOnClickListener(leftClickListener);
        downloadBtn.setTag("LeftClick");
        rightDownloadBtn.setOnClickListener(rightClickListener);
        rightDownloadBtn.setTag("RightClick");
        // A hintDrawable of 0 means no compound drawable is applied by this call.
        if (hintDrawable != 0) {
            Drawable wa_icon = ContextCompat.getDrawable(getContext(), hintDrawable);
            downloadText.setCompoundDrawablesWithIntrinsicBounds(wa_icon, null, null, null);
        }
        downloadText.setText(leftHintResId);
        adLogo.setVisibility(leftGoneId);
        rightAdLogo.setVisibility(rightGoneId);
        // Gives both buttons weight 1, and gives the right one width 0 so the constraint layout
        // sizes it from its weight. The row is then split evenly, and the separate tips view is
        // shown.
        if (!addFwdownStyle) {
            // 强制修改width和weight
            ConstraintLayout.LayoutParams leftBtnFrameLayoutParams = ((ConstraintLayout.LayoutParams) downloadBtn.getLayoutParams());
            leftBtnFrameLayoutParams.horizontalWeight = 1f;
            downloadBtn.setLayoutParams(leftBtnFrameLayoutParams);
            ConstraintLayout.LayoutParams rightBtnFrameLayoutParams = ((ConstraintLayout.LayoutParams) rightDownloadBtn.getLayoutParams());
            rightBtnFrameLayoutParams.horizontalWeight = 1f;
            rightBtnFrameLayoutParams.width = 0;
            rightDownloadBtn.setLayoutParams(rightBtnFrameLayoutParams);
            // 单独显示tips
            downloadTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the counter allows an ad, the activity is usable and a cached ad
     * exists for the interstitial slot. In that case the ad is counted and shown, and the caller
     * must not download now; spacAdListener continues the download later.
     */
    private boolean tryShowInterstitial() {
        AdCountHelper adCountHelper = AdCountHelper.getStickerDownloadCount();
        if (adCountHelper.checkCount(true)) {
            FragmentActivity activity = getActivity();
            if (ViewUtils.isContextInvalid(activity)) {
                return false;
            }
            AdInfo adInfo = AdConfig.getAdInfo("spac1");
            AdWrapper ad = AdManager.getInstance().getAd(adInfo, true);
            if (ad != null) {
                adCountHelper.markShowAd();
                AdRenderer.render(activity, ad, "spac1");
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the edit icon in the spread layout. The click handler opens the editor with the URI
     * captured now, and refreshUi re-binds it after each sticker change.
     */
    private void showEditButton() {
        spreadLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(spreadIcon, R.drawable.edit_draw);
        currentSticker.getId();
        Uri uri = currentSticker.getUri();
        spreadLayout.setOnClickListener(v -> openEditor(uri, v));
    }

    /**
     * 加载sticker相关推荐列表
     */
    private void setupRelatedView() {
        // The related list needs the feature enabled and a current sticker with a non-empty id;
        // otherwise the plain layout stays in place.
        if (!adEnabled) {
            return;
        }
        if (currentSticker == null) {
            return;
        }
        String stickerId = currentSticker.getId();
        if (StringUtils.isEmpty(stickerId)) {
            return;
        }
        try {
            // Moves the scroll view's content directly into the coordinator layout and drops the
            // scroll view. The preview can then scroll away through its AppBarLayout flag while
            // the related list scrolls under ScrollingViewBehavior. The thumbnail strip is hidden
            // because the related list takes its place.
            View nested = scrollView.getChildAt(0);
            scrollView.removeView(nested);
            coordinatorLayout.removeView(scrollView);
            coordinatorLayout.addView(nested);
            AppBarLayout.LayoutParams params1 = ((AppBarLayout.LayoutParams)previewLayout.getLayoutParams());
            params1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            previewLayout.setLayoutParams(params1);
            stickerGalleryParent.setVisibility(View.GONE);
            // The pending count is used only when local stickers are enabled, otherwise 0. It is
            // passed as one of the request parameters below.
            int status = StickerSettings.isStickerLocalEnabled() ? DalveRoCache.getPendingCount() : 0;
            RecommendViewModel viewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
            viewModel.setSticker(currentSticker);
            viewModel.setStickerId("StickerPreview");
            viewModel.setProvider(new StickerRelatedRequest(
                    currentSticker.hashCode() + "", "onLoadMore", 4, stickerId, 
                    false, status, 0L, true, false));
            relatedView = new StickerRecommendView(getContext());
            CoordinatorLayout.LayoutParams recParams =
                    new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            relatedView.setViewModel(viewModel);
            if (coordinatorLayout != null) {
                coordinatorLayout.addView(relatedView, recParams);
            }
        } catch (Exception e) {
            Logger.e("Preview", "preview related catch", e);
        }
    }
    
    /**
     * Attached to the side-popup slot by onNoWatermarkClick. It is removed on every sticker change
     * and in onDestroyView, so a reward for one sticker cannot trigger a download of another. Each
     * path that ends the wait dismisses the progress dialog opened by the click.
     */
    private final NoOpListener downloadAdListener = new NoOpListener() {
        @Override
        public void onLoadResult(AdInfo adInfo2, boolean succeed, AdLoadException exception) {
            ProgressDialog.dismissCurrent(requireContext());
            ToastUtils.showShortRes(AppContext.get(), R.string.download_failed);
        }

        @Override
        public void onAdReady(AdInfo adInfo2, AdWrapper adWrapper, boolean fromCache) {
            ProgressDialog.dismissCurrent(requireContext());
            AdRenderer.render(requireActivity(), adWrapper, adInfo2.getPid());
        }

        @Override
        public void onAdFailed(AdWrapper adWrapper, int type, Map<String, Object> map) {
            // Event types are routed by the values the log text names: 1 records the reward, 2
            // reports failure, and 9 or 6 end the ad.
            if (type == 1) {
                Logger.d("Preview", "StickerPreview hr ad load TYPE_AD_REWARDED_COMPLETE");
                ProgressDialog.dismissCurrent(requireContext());
                markRewarded();
                EventTracker.logEvent("StickerPreview_Reward_Succ");
            } else if (type == 2) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_STOP");
                ProgressDialog.dismissCurrent(requireContext());
                ToastUtils.showShortRes(AppContext.get(), R.string.reward_failed);
                // The reason defaults to "0" when there is no map or no "code" key. A map holding
                // code "3" gives the reason "failed_3".
                String code = "0";
                if (map != null) {
                    if (map.containsKey("code")) {
                        code = (String) map.get("code");
                    }
                }
                EventTracker.logEventWithParams("StickerPreview_Reward_Failed", Analytics.newParams().add("reason", "failed_" + code).build());
            } else if (type == 9 || type == 6) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                // 获取奖励后才下载资源
                if (isRewarded()) {
                    downloadSticker(true);
                }
            }
        }
    };

    /**
     * Registered in onViewCreated for the interstitial slot that tryShowInterstitial uses. On
     * event type 9 it reloads the slot and finishes the add flow that onAddClick deferred, passing
     * null params so the add-to-pack branch runs.
     */
    private final NoOpListener spacAdListener = new NoOpListener() {
        @Override
        public void onAdFailed(AdWrapper adWrapper, int type, Map<String, Object> map) {
            if (type == 9) {
                AdManager.getInstance().reload(AdConfig.getAdInfo("spac1"));
                downloadStickerInternal(null);
            }
        }
    };

    private final NoOpListener spab1Listener = new NoOpListener() {
        // Swaps the placeholder and spinner for the rendered banner. The earlier banner content is
        // cleared first, so repeated ready events do not stack views.
        private void showBanner(AdWrapper adWrapper) {
            if (getActivity() == null) {
                return;
            }
            AdViewUtils.clear(adView);
            adView.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            adLoadingIndicator.setVisibility(View.GONE);
            View contentView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
            AdRenderer.renderBanner(getActivity(), adView, contentView, adWrapper, "spb1");
        }

        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper adWrapper, boolean isFromCache) {
            // Rendering is forced onto the main thread because the ad manager may report readiness
            // from another thread.
            ThreadUtils.runOnMain(() -> {
                showBanner(adWrapper);
            });
        }

        @Override
        public void onLoadResult(AdInfo adInfo2, boolean succeed, AdLoadException exception) {
            if (succeed) {
                return;
            }
            Logger.d("Preview", "onAdLoadFailed: " + adInfo2.getPid());
            // A failed load is retried after 2000 ms with the same refresh interval; a successful
            // result needs no action here.
            AdManager.getInstance().load(AdConfig.getAdInfo("spb1"), 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            // After a banner is seen, the slot is reloaded so a fresh ad is ready for the next
            // showing.
            AdInfo adInfo2 = AdConfig.getAdInfo("spb1");
            AdManager.getInstance().reload(adInfo2);
        }
    };
    
    /**
     * These are created once, so each updateDownloadButtons pass assigns the same listener
     * instances to whichever button the mode chooses.
     */
    private final View.OnClickListener sendClickListener = this::onSendClick;
    private final View.OnClickListener addClickListener = this::onAddClick;
    private final View.OnClickListener noWatermarkClickListener = this::onNoWatermarkClick;
    private final View.OnClickListener downloadClickListener = this::onDownloadClick;

    private final CacheFileCallback cacheFileListener = this::onCacheFileReady;

    /**
     * Maps a thumbnail URL string to its Fresco disk-cache file. The value may be null when the
     * image was not found in either disk cache. onSendClick reads it, so sending before the
     * thumbnail has loaded passes null.
     */
    private final Map<String, File> cacheFiles = new HashMap<>();

    /**
     * Kept in memory only, keyed by the sticker URI string, so rewards are lost when the fragment
     * is recreated.
     */
    private final Map<String, Boolean> rewardedStickers = new HashMap<>();

    /**
     * 标记当前sticker已获得奖励
     */
    private void markRewarded() {
        // Uses the sticker current when the reward arrives. updateCurrentSticker detaches the
        // reward listener, so this is the sticker the ad was requested for.
        rewardedStickers.put(currentSticker.getUri().toString(), true);
    }

    private boolean isRewarded() {
        Boolean rewarded = rewardedStickers.get(currentSticker.getUri().toString());
        if (rewarded != null) {
            return rewarded;
        }
        return false;
    }

    /**
     * Returns Unit so it can be passed as the Kotlin callback of DownloadTipsDialog.
     */
    private Unit downloadAfterReward() {
        downloadSticker(false);
        return Unit.INSTANCE;
    }

    /**
     * A sticker already rewarded first shows a tips dialog whose confirm action downloads.
     * Otherwise the download with noWaterMaker false starts at once. The debounce check drops
     * rapid repeat taps.
     */
    private void onDownloadClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) return;
        Logger.d("Preview", "waterClick");
        isLeftClick = "LeftClick".equals(v.getTag());
        EventTracker.logEventWithParams("StickerPreview_Download_Click", new AnalyticsParams().addPortal("Download").addParam("isbox", "true"));
        if (isRewarded()) {
            DownloadTipsDialog.createAndShow(requireContext()).setOnStillClick(this::downloadAfterReward);
        } else {
            downloadSticker(false);
        }
    }

    /**
     * Records the share in the background, then opens the send dialog with the cached file for the
     * current URI. That file is null if the thumbnail had not been cached yet.
     */
    private void onSendClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) return;
        EventTracker.logEvent("StickerPreview_Send_Click");
        saveSticker(onlineSticker);
        SendDialog dialog = new SendDialog();
        dialog.show(getChildFragmentManager(), "spd_send_queue");
        dialog.setShareFile(cacheFiles.get(currentSticker.getUri().toString()));
    }

    /**
     * A later report for the same URL replaces the earlier file, including with null.
     */
    private void onCacheFileReady(String url, File file) {
        Logger.d("Preview", "on get cache file url = " + url + " cache file = " + file);
        cacheFiles.put(url, file);
    }

    /**
     * The interstitial comes first. If it is shown, the method returns and spacAdListener resumes
     * the download when the ad ends. Without an ad, a sticker already in a pack only shows a
     * toast; otherwise the add download starts with null params.
     */
    private void onAddClick(View v) {
        Logger.d("Preview", "addClick");
        if (ViewUtils.isDebouncedClick(v)) return;
        Logger.d("Preview", "click in initView");
        EventTracker.logEventWithParams("StickerPreview_Download_Click", new AnalyticsParams().addPortal("AddWA").addParam("isbox", "true"));
        if (!tryShowInterstitial()) {
            if (isStickerAdded()) {
                ToastUtils.showShortRes(requireActivity(), R.string.added_successfully);
                return;
            }
            isLeftClick = "LeftClick".equals(v.getTag());
            downloadStickerInternal(null);
        }
    }

    /**
     * A sticker already rewarded downloads without the watermark at once. Otherwise a progress
     * dialog appears and downloadAdListener is attached to the side-popup slot preloaded in
     * onViewCreated. The dialog is dismissed after at most 5000 ms even if no ad event arrives.
     */
    private void onNoWatermarkClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) return;
        Logger.d("Preview", "noWaterClick");
        isLeftClick = "LeftClick".equals(v.getTag());
        EventTracker.logEvent("StickerPreview_Fwdown_Click");
        if (isRewarded()) {
            downloadSticker(true);
        } else {
            ProgressDialog.showDefault(getContext());
            // hr 广告
            AdInfo adInfo = AdConfig.getAdInfo(AdSlotIds.getSidePopupHomeSlot());
            AdManager.getInstance().addListener(adInfo, downloadAdListener);
            // 关闭progress dialog
            ProgressDialog.dismissDelayed(getContext(), 5000);
        }
    }

    /**
     * Opens the sticker maker on the sticker's URI string with the "diy" portal; the clicked view
     * is not used.
     */
    private void openEditor(Uri uri, View view) {
        EventParams params = EventParams.of("portal", "diy");
        EventTracker.sendEvent("StickerPreview_Edit_Click", params);
        ToolsMakerProcess.create().openVirtualSticker(getActivity(), null, String.valueOf(uri), "diy", "StickerPreview", null);
    }

    /**
     * Detaches the reward listener first, so a pending ad cannot reward the previous sticker. An
     * empty URI leaves onlineSticker unchanged. The id falls back to one parsed from the URI when
     * the sticker has none, so stickers given only by URI still get an id.
     */
    private void updateCurrentSticker(SimpleSticker sticker) {
        AdManager.getInstance().removeListener(downloadAdListener);
        String uri = sticker.getUri().toString();
        if (StringUtils.isEmpty(uri)) {
            return;
        }
        if (onlineSticker == null) {
            onlineSticker = new OnlineSticker();
        }
        onlineSticker.setCover(uri);
        String id = StringUtils.isEmpty(sticker.getId()) ?
                LocalStickerHelper.getStickerIdFromUri(uri) : sticker.getId();
        Logger.d("Preview", "id = " + id);
        onlineSticker.setId(id);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @LayoutRes int resource = R.layout.fragment_pack_sticker_preview;
        // The view is inflated without attaching; the fragment manager attaches it.
        return inflater.inflate(resource, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here is swallowed, which leaves `stickers` possibly empty and currentSticker
        // null; later code checks currentSticker for null in several places.
        try {
            isOnline = requireArguments().getBoolean("online", false);
            isAnimated = requireArguments().getBoolean("anim", false);
            withCollection = requireArguments().getBoolean("withCollection", false);
            isFromMine = requireArguments().getBoolean("isFromMine", false);
            List<SimpleSticker> selectedStickers = requireArguments().getParcelableArrayList("stickers");
            Objects.requireNonNull(selectedStickers);
            int pos = requireArguments().getInt("pos", 0);
            for (SimpleSticker sticker : selectedStickers) {
                // Placeholder entries whose URI contains "empty_sticker" are dropped before
                // positions are computed, so "pos" is applied to the filtered list.
                if (StringUtils.containsAny(sticker.getUri().toString(), "empty_sticker")) {
                    continue;
                }
                stickers.add(sticker);
            }
            // Clamps "pos" to the last item. For example, pos 7 with 5 stickers selects index 4.
            // With every entry filtered out the index is -1 and get throws, and the catch above
            // absorbs it.
            int position = Math.min(pos, stickers.size() - 1);
            currentSticker = stickers.get(position);
            updateCurrentSticker(currentSticker);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        // Clears banner content still held by adView before the fragment goes away.
        AdViewUtils.clear(adView);
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These two listeners touch this fragment's views, so they are detached together with the
        // view hierarchy.
        AdManager.getInstance().removeListener(spacAdListener);
        AdManager.getInstance().removeListener(downloadAdListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner listener is detached and the slot paused while the fragment is not visible;
        // onResume resets and reloads it through loadBannerAd.
        AdManager.getInstance().removeListener(spab1Listener);
        AdManager.getInstance().pause(AdConfig.getAdInfo("spb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
        // When opened with the collection flag, each resume clicks whichever bookmark control is
        // visible, opening the collection picker. The click listeners already exist because
        // onViewCreated runs refreshBookmarkButton before the first resume.
        if (withCollection) {
            if (ViewKt.isVisible(collectionLayout)) {
                collectionLayout.performClick();
            } else {
                requireActivity().findViewById(R.id.bookmark_button).performClick();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before any setup reads them. bookmarkContainer is
        // looked up before refreshBookmarkButton, whose click handlers pass it to the picker. The
        // related view goes last because it reparents views the earlier steps have already
        // configured.
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            bindViews((ViewGroup) view);
        }
        AdManager.getInstance().registerListener(AdConfig.getAdInfo("spac1"), spacAdListener);
        setupPager();
        // side popup 广告预加载
        AdInfo adInfo2 = AdConfig.getAdInfo(AdSlotIds.getSidePopupHomeSlot());
        // Preloading lets the no-watermark click find a side-popup ad without waiting for a fresh
        // load.
        AdManager.getInstance().preload(adInfo2);
        bookmarkContainer = view.findViewById(R.id.bookmark_container);
        refreshBookmarkButton();
        setupRelatedView();
    }

    /**
     * Returns null without a current sticker. Otherwise it returns the explicit id, or one parsed
     * from the URI string when the id is empty, the same rule updateCurrentSticker uses.
     */
    private String getCurrentStickerId() {
        if (currentSticker == null) {
            return null;
        }
        return StringUtils.isEmpty(currentSticker.getId())
                ? LocalStickerHelper.getStickerIdFromUri(currentSticker.getUri().toString())
                : currentSticker.getId();
    }

    private boolean isStickerAdded() {
        if (onlineSticker != null) {
            // Pack membership is checked by file name, the id plus ".webp", matching the name
            // downloadStickerInternal registers.
            return PackBoxHelper.isStickerBoxed(onlineSticker.getId() + ".webp");
        }
        return false;
    }

    /**
     * The sticker and its id are captured before the background task, so swiping during the
     * download does not change what is saved. Null params mean the add flow (register, then put
     * into a pack); non-null params mean a file save, with or without watermark. Both end by
     * marking the online sticker downloaded, posting a refresh event and restoring the buttons.
     */
    private void downloadStickerInternal(DownloadParams params) {
        final SimpleSticker sticker = currentSticker;
        final String stickerId = getCurrentStickerId();
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                showDownloadProgress();
                String id = stickerId;
                if (StringUtils.isEmpty(id)) {
                    showDownloadFailed();
                    return;
                }
                String value = id + ".webp";
                if (!LocalStickerHelper.isLocalSticker(value)) {
                    // Only network URIs are fetched into storage first. Local URIs skip this step
                    // and are registered directly under the ".webp" name.
                    if (URLUtil.isNetworkUrl(sticker.getUri().toString())) {
                        File valuePath = CloudStorageManager.cacheStickerFile(id, sticker.getUri().toString());
                        if (valuePath == null) {
                            showDownloadFailed();
                            return;
                        }
                    }
                    LocalStickerHelper.addLocalStickerKey(value);
                    LocalStickerHelper.insertNewSticker(value);
                    LocalStickerHelper.markOnlineStickerDownloaded(id);
                    RedDotHelper.instance.markTabMineRedDot();
                    RedDotHelper.instance.markNavMineRedDot();
                }
                // The add-to-pack branch runs only for the add flow and only when the sticker is
                // not already in a pack. If LocalPackChecker reports the built pack as not
                // installed, it is handed to the installer helper; otherwise an install-success
                // event is logged.
                if (!PackBoxHelper.isStickerBoxed(value) && params == null) {
                    StickerPack currentPack = PackBoxHelper.buildPacksFromPaths(value);
                    ToastUtils.showShortRes(requireActivity(), R.string.added_successfully);
                    if (currentPack != null && !LocalPackChecker.isPackInstalled(AppContext.get(), currentPack.getIdentifier())) {
                        WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), currentPack, "box");
                    } else {
                        EventTracker.logEventWithParams("Install_Succ", new AnalyticsParams().addPortal("sticker"));
                    }
                }
                if (params != null && onlineSticker != null) {
                    // The save callback shows the path of the first file; a null or empty list
                    // means nothing is reported to the user.
                    Function2<Boolean, List, Unit> callback = (b, files) -> {
                        if (files == null || files.isEmpty()) {
                            return Unit.INSTANCE;
                        }
                        File dest = (File) files.get(0);
                        ToastUtils.showShortText(getContext(), "Saved: " + dest.getPath());
                        return Unit.INSTANCE;
                    };
                    // The noWaterMaker flag chooses between an unlocked wrapper and a plain
                    // created one before saving.
                    if (params.getNoWaterMaker()) {
                        StickerWrapper.wrap(onlineSticker).unlock().save(callback);
                    } else {
                        StickerWrapper.create(onlineSticker, true).save(callback);
                    }
                }
                if (onlineSticker != null) {
                    StickerHelper.downloadSticker(onlineSticker);
                }
                EventBus.getInstance().post(new RefreshEvent(400001, "new online pack sticker"));
                showDownloadSuccess();
            }
        }, 0);
    }

    /**
     * Shows the spinner on the side the user pressed and hides that side's label: the text for the
     * left button, the whole layout for the right one.
     */
    private void showDownloadProgress() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                if (isLeftClick) {
                    downloadingIndicator.smoothToShow();
                    downloadText.setVisibility(View.INVISIBLE);
                } else {
                    rightDownloadingIndicator.smoothToShow();
                    downloadLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 0, 0);
    }

    /**
     * Both spinners are hidden regardless of side, so the method works whichever button started
     * the download.
     */
    private void showDownloadFailed() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                downloadingIndicator.hide();
                rightDownloadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                ToastUtils.showShortRes(getActivity(), R.string.download_failed);
            }
        }, 0, 0);
    }

    /**
     * Restores both sides, then runs refreshUi so the buttons reflect the new added state and
     * shows the floating button.
     */
    private void showDownloadSuccess() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                downloadingIndicator.hide();
                rightDownloadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                refreshUi();
                FloatingButtonHelper.showFloatingButtonWithOption(getActivity(), true);
            }
        }, 0, 0);
    }

    /**
     * Posts one UI task that re-enables the left button and rebuilds button modes, edit-button
     * state and bookmark state for currentSticker.
     */
    private void refreshUi() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                downloadBtn.setEnabled(true);
                updateDownloadButtons();
                checkDiyState();
                refreshBookmarkButton();
            }
        }, 0, 0);
    }

    /**
     * Checks if the DIY sticker pack is available and updates the UI accordingly.
     *
     * <p>
     * This method is executed in a UI thread. It determines the appropriate state for the DIY sticker pack based on the
     * availability of the selected sticker. If the state is 'diyState' or 'downloadState', it calls
     * respective methods to update UI components.
     * </p>
     */
    private void checkDiyState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // State is looked up by the current sticker's position. A cached diyState shows
                // the edit button at once without asking SpreadHelper.
                int currentPosition = stickers.indexOf(currentSticker);
                int currentState = -1;
                if (diyStateCache.containsKey(currentPosition)) {
                    Integer state = diyStateCache.get(currentPosition);
                    if (state != null) {
                        Logger.d("Preview", "notifyDiy 缓存取到value  = " + state + " position = " + currentPosition);
                        currentState = state;
                    }
                }
                if (currentState == diyState) {
                    showEditButton();
                    return;
                } else if (currentState == noneState) {
                    // Without a spread configuration the state stays -1 and nothing changes, so
                    // the spread layout keeps whatever visibility it had.
                    SpreadHelper.SpreadDiy diy = SpreadHelper.INSTANCE.getSpreadDiy();
                    if (diy != null) {
                        currentState = SpreadHelper.shouldShowSpread(diy) ? diyState : downloadState;
                    }
                }
                if (currentState == noneState) {
                    return;
                }
                // For example, the first visit to position 3 with shouldShowSpread false stores 3
                // → 1 and hides the layout. Later visits read 1 from the cache and hide it again
                // without asking SpreadHelper.
                if (currentState == downloadState) {
                    cacheDiyState(currentPosition, downloadState);
                    spreadLayout.setVisibility(View.INVISIBLE);
                    Logger.d("Preview", "notifyDiy 存入缓存value  = 1 position = " + currentPosition);
                } else if (currentState == diyState) {
                    cacheDiyState(currentPosition, diyState);
                    Logger.d("Preview", "notifyDiy 存入缓存value  = 2 position = " + currentPosition);
                    showEditButton();
                }
            }
        }, 0, 0);
    }

    /**
     * The first state stored for a position wins, and later calls for that position are ignored.
     */
    private void cacheDiyState(int position, int state) {
        if (!diyStateCache.containsKey(position)) {
            diyStateCache.put(position, state);
        }
    }
    
    /**
     * The parameter shadows the field, so the value recorded is the one passed in at call time;
     * null is skipped.
     */
    private void saveSticker(OnlineSticker onlineSticker) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (onlineSticker == null) {
                    return;
                }
                ShareHelper.recordShareForSticker(onlineSticker);
            }
        }, 0);
    }

    /**
     * Non-null params route downloadStickerInternal to the file-save branch and skip the
     * add-to-pack branch.
     */
    private void downloadSticker(boolean noWaterMaker) {
        DownloadParams param = new DownloadParams(DownloadHelper.OperateType.DOWNLOAD, noWaterMaker);
        downloadStickerInternal(param);
    }

    /**
     * Must run before setupPager and refreshUi, which use these fields without null checks. Both
     * spinners start hidden, and the left label defaults to the add text until
     * updateDownloadButtons sets the real mode.
     */
    private void bindViews(ViewGroup view) {
        adView = view.findViewById(R.id.adView);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        previewLayout = view.findViewById(R.id.preview_layout);
        scrollView = view.findViewById(R.id.sv);
        adContainer = view.findViewById(R.id.ad_container);
        adLoadingIndicator = view.findViewById(R.id.ad_loading);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);
        downloadBtn = view.findViewById(R.id.download_btn);
        downloadText = view.findViewById(R.id.download_txt);
        downloadingIndicator = view.findViewById(R.id.downloading);
        rightDownloadingIndicator = view.findViewById(R.id.right_downloading);
        downloadLayout = view.findViewById(R.id.download_layout);
        downloadingIndicator.hide();
        rightDownloadingIndicator.hide();
        addedTips = view.findViewById(R.id.added_tips);
        stickerPagerGroup = view.findViewById(R.id.sticker_pager_group);
        stickerGallery = view.findViewById(R.id.sticker_gallery);
        stickerGalleryParent = view.findViewById(R.id.sticker_gallery_parent);
        downloadText.setText(R.string.add_to_whatsapp);
        rightDownloadBtn = view.findViewById(R.id.right_download_btn);
        downloadTips = view.findViewById(R.id.download_tips);
        adLogo = view.findViewById(R.id.ad_logo);
        rightAdLogo = view.findViewById(R.id.right_ad_logo);
        spreadLayout = view.findViewById(R.id.sd_spread_layout);
        spreadIcon = view.findViewById(R.id.ic_spread);
        collectionLayout = view.findViewById(R.id.fragment_pack_sticker_preview_collection_in_image_layout);
    }

    /**
     * Exceptions from list setup are swallowed, for example with an empty sticker list, and the
     * lists are then left without adapters.
     */
    private void setupPager() {
        try {
            setupStickerViews();
        } catch (Exception ignore) {
        }
    }

    /**
     * Shares the fragment's sticker list by reference, so its positions match the gallery's and
     * diyStateCache's.
     */
    private static class PagerAdapter2 extends RecyclerView.Adapter<PagerViewHolder> {

        private final Context context;
        private final List<SimpleSticker> stickers;

        private PagerAdapter2(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @LayoutRes int itemResId = R.layout.pager_sticker_item;
            PagerViewHolder holder = new PagerViewHolder(LayoutInflater.from(context).inflate(itemResId, parent, false));
            // Each page is a square as wide as the screen; a 1080 px wide screen gives 1080×1080.
            // One page then fills the pager, which is what the idle listener relies on to find the
            // completely visible item.
            int j = IoUtils.getScreenWidth(context);
            holder.itemContainer.getLayoutParams().width = j;
            holder.itemContainer.getLayoutParams().height = j;
            holder.stickerImage.getLayoutParams().width = j;
            holder.stickerImage.getLayoutParams().height = j;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
            holder.bindSticker(stickers.get(position));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class PagerViewHolder extends RecyclerView.ViewHolder {
        private final View itemContainer;
        private final RectSimpleDraweeView stickerImage;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.sticker_container);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            // A ratio of 1 keeps the drawee square to match the container.
            stickerImage.setRatio(1);
        }

        private void bindSticker(SimpleSticker sticker) {
            ImageLoader.setFrescoUri(stickerImage, sticker.getUri());
        }
    }

    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        private final Context context;
        private final List<SimpleSticker> stickerList;
        /**
         * Both start at -1, meaning no selection; lastSelectedPosition lets selectPosition rebind
         * only the old and new rows.
         */
        private int selectedPosition = -1;
        private int lastSelectedPosition = -1;
        private ItemClickListener itemClickListener;
        private CacheFileCallback cacheListener;

        /**
         * Forwards a tap to the fragment's listener, or drops it when none is set; the view
         * argument is not used.
         */
        private void dispatchItemClick(int position, String url, View v) {
            if (itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(position, url);
        }

        private GalleryAdapter(Context context, List<SimpleSticker> stickerList) {
            this.context = context;
            this.stickerList = stickerList;
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @LayoutRes int resId = R.layout.galler_sticker_item;
            return new GalleryViewHolder(LayoutInflater.from(context).inflate(resId, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder galleryViewHolder, int i) {
            String imageUrl = stickerList.get(i).getUri().toString();
            // The listener captures the index at bind time; selectPosition and
            // notifyDataSetChanged rebind rows, which refreshes it.
            galleryViewHolder.cardView.setOnClickListener(v -> dispatchItemClick(i, imageUrl, v));
            galleryViewHolder.bindImage(cacheListener, imageUrl, selectedPosition == i);
        }

        @Override
        public int getItemCount() {
            return stickerList.size();
        }

        /**
         * For example, moving the selection from 2 to 5 rebinds rows 5 and 2 so their strokes
         * swap. Selecting the same position again changes nothing.
         */
        public void selectPosition(int position) {
            selectedPosition = position;
            if (position == lastSelectedPosition) {
                return;
            }
            notifyItemChanged(position);
            notifyItemChanged(lastSelectedPosition);
            lastSelectedPosition = position;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * A null callback is ignored and any earlier listener is kept.
         */
        public void setCacheListener(CacheFileCallback callback) {
            if (callback != null) {
                this.cacheListener = callback;
            }
        }
    }

    private static class GalleryViewHolder extends RecyclerView.ViewHolder {

        private final MaterialCardView cardView;
        private final RectSimpleDraweeView stickerImage;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.sticker_container);
            stickerImage = itemView.findViewById(R.id.sticker_image);
            stickerImage.setRatio(1);
        }

        private void bindImage(CacheFileCallback callback, String url, boolean isSelected) {
            // A plain URL load is followed by a custom controller, resized to screen width, that
            // replaces it. Autoplay of animations follows the config flag, and the old controller
            // is passed in for reuse.
            ImageLoader.loadUrlIntoFresco(stickerImage, url);
            Uri uri = UriUtils.parseUri(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(IoUtils.getScreenWidth(stickerImage.getContext()), IoUtils.getScreenWidth(stickerImage.getContext()))).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled());
            DraweeController controller = controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    Context context = stickerImage.getContext();
                    if (context == null) return;
                    // When the image is final, its encoded cache key is looked up in the main disk
                    // cache first and in the small-image cache only if the main one lacks it. The
                    // file found, or null, is reported under the original URL string.
                    CacheKey cache_key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, stickerImage.getContext());
                    File file = null;
                    if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(cache_key)) {
                        BinaryResource cache_resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cache_key);
                        if (cache_resource != null) {
                            file = ((FileBinaryResource) cache_resource).getFile();
                        }
                    } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(cache_key)) {
                        BinaryResource cache_resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(cache_key);
                        if (cache_resource != null) {
                            file = ((FileBinaryResource) cache_resource).getFile();
                        }
                    }
                    if (callback != null) {
                        callback.onFileCached(url, file);
                    }
                }
            }).setOldController(stickerImage.getController()).build();
            stickerImage.setController(controller);
            // Only the selected thumbnail gets a stroke, of dimension common_2; every other row is
            // reset to 0 so recycled rows lose an old highlight.
            if (isSelected) {
                cardView.setStrokeWidth(DisplayUtils.getDimensionPixelSize2(R.dimen.common_2));
            } else {
                cardView.setStrokeWidth(0);
            }
        }
    }

    interface ItemClickListener {
        /**
         * Receives the tapped position and its URL string; the fragment uses the position to move
         * the pager.
         */
        void onItemClick(int position, String imageUrl);
    }

    interface CacheFileCallback {
        /**
         * Receives the URL string as the key and the cached file, which may be null when neither
         * disk cache held the image.
         */
        void onFileCached(String stickerUri, File file);
    }
}
