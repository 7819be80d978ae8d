/*
 * Shows a sticker list as a horizontally paging, square preview with a thumbnail gallery under it,
 * plus an action button, an operation bar for edit, collect, favor and download, a banner ad and,
 * when enabled, a related-sticker list. onCreate reads the stickers from the arguments, drops any
 * whose URI contains "empty_sticker" and picks the current one; updateCurrentSticker mirrors it
 * into onlineSticker, which the download and send paths read. Both recyclers share one list, and a
 * settled pager swipe or a gallery tap moves currentSticker, the selection stroke and the button
 * state together. Button clicks may first show popup or reward ads, then reach performDownload,
 * which works on a background thread and posts UI changes back through runUiTask. Maps keyed by
 * sticker URL keep reward flags and cached image files, and a map keyed by list position keeps the
 * per-sticker state of the bar's plain download button.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.bratelio.sticker.moudle.stickers.detail.StickerOperationBarView;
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
import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ads.callback.AdLoadException;
import app.analytics.StickerItemMapper;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.base.BaseFragment;
import app.collection.CollectionRepository;
import app.config.ConfigLoader;
import app.AppContext;
import app.dialog2.ProgressDialog;
import app.dialog3.DownloadTipsDialog;
import app.download.DownloadParams;
import event.EventBus;
import event.RefreshEvent;
import app.dalvero.DalveRoCache;
import app.battery.SendDialog;
import app.sticker.recommend.StickerRecommendView;
import task.BackgroundTask;
import task.UiTask;
import app.util.GridSpacingDecoration;
import app.util.ImageLoader;
import app.util.DisplayUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import analytics2.EventTracker;
import ralrelin.RalreLinBtnDelegate;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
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
import app.sticker.model.StickerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fragment that owns all preview state; the nested adapters and holders are static and reach the
 * fragment only through the listener and callback passed to them.
 */
public class StickerPreviewFragment extends BaseFragment {
    /**
     * Looked up from the activity rather than from this fragment's view, and used as the host for
     * the collection picker.
     */
    private FrameLayout bookmarkContainer;
    /**
     * Banner host: renderBanner destroys its old content, makes it visible and renders the new ad
     * into it; onDestroy destroys it again.
     */
    private ViewGroup adView;
    private AVLoadingIndicatorView adLoading;
    private ViewGroup adPlaceholder;
    private CardView downloadButton;
    private TextView downloadText;
    /**
     * Hidden in bindViews; showLoading reveals it only when isLeftClick is set, and the success
     * and error paths hide it again.
     */
    private AVLoadingIndicatorView downloadingIndicator;
    private FrameLayout adContainer;

    /**
     * Created on first use by updateCurrentSticker and then reused and mutated for each new
     * current sticker, so every reader sees the cover and id of whichever sticker was set last.
     */
    private OnlineSticker onlineSticker;
    /**
     * Always an element of stickers when set, so indexOf gives its pager and gallery position;
     * stays null if onCreate fails.
     */
    private SimpleSticker currentSticker;
    private CoordinatorLayout coordinatorLayout;
    private ScrollView scrollView;
    private RectFrameLayout previewLayout;
    private View addedTips;
    /**
     * Set from the clicked view's tag, which updateDownloadButton sets to "LeftClick" on the main
     * button; decides whether showLoading swaps the label for the spinner.
     */
    private boolean isLeftClick;
    /**
     * Read from the "anim" argument; updateOperationBar copies it into the anim flag (1 or 0) of
     * the sticker it builds.
     */
    private boolean isAnimated;
    private boolean isOnline;
    /**
     * One list instance passed to both adapters, so the pager and gallery positions of a sticker
     * are always the same.
     */
    private final List<SimpleSticker> stickers = new ArrayList<>();

    private RecyclerView pagerRecycler;
    private RecyclerView galleryRecycler;
    private ViewGroup galleryParent;
    private boolean withCollection = false;
    private StickerOperationBarView operationBar;
    /**
     * Read from the "ralreLin" argument in onViewCreated; setupSinglePack does nothing while it is
     * empty.
     */
    private String ralreLin = null;

    private boolean isFromMine = false;
    /**
     * Observed with the view lifecycle owner in onViewCreated; values posted here reach the
     * operation bar on the main thread through updateCollectionState and updateFavorState.
     */
    private MutableLiveData<Boolean> collectionState = new MutableLiveData<>();
    private MutableLiveData<Boolean> favorState = new MutableLiveData<>();
    private View downloadTips;
    /**
     * Visible only while the button is in its no-watermark mode, as set by updateDownloadButton.
     */
    private View adLogo;

    /**
     * Adapter for the full-width pager: one square image per sticker, read straight from the
     * shared list.
     */
    private static class PagerAdapter2 extends RecyclerView.Adapter<PagerViewHolder> {

        private final Context context;
        private final List<SimpleSticker> stickers;

        /**
         * Keeps the caller's list reference, so it sees the fragment's list as filled in onCreate.
         */
        private PagerAdapter2(Context context,
                              List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.pager_sticker_item, parent, false);
            return new PagerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
            SimpleSticker bean = stickers.get(position);
            holder.bindSticker(bean);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Adapter for the thumbnail strip; it draws a stroke on the selected position, forwards taps
     * through ItemClickListener and reports disk-cached files through CacheFileCallback.
     */
    private static class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        private final Context context;
        private final List<SimpleSticker> stickers;
        private ItemClickListener clickListener;
        /**
         * -1 means no selection; lastPosition remembers the previously highlighted item so both
         * rows can be redrawn when the selection moves.
         */
        private int selectedPosition = -1;
        private int lastPosition = -1;
        private CacheFileCallback cacheCallback;

        private GalleryAdapter(Context context, List<SimpleSticker> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.galler_sticker_item, parent, false);
            return new GalleryViewHolder(itemView);
        }

        /**
         * A tap is dropped when no listener is set; setupPagers always sets one before attaching
         * the adapter.
         */
        private void dispatchItemClick(int position, String url, View view) {
            if (clickListener == null) {
                return;
            }
            clickListener.onItemClick(position, url);
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
            String url = stickers.get(position).getUri().toString();
            // The listener captures this bind's position and URL; rows are rebound on each notify,
            // which refreshes them.
            holder.cardView.setOnClickListener(view -> dispatchItemClick(position, url, view));
            holder.bindImage(cacheCallback, url, selectedPosition == position);
        }

        /**
         * Always stores the new position, but redraws only on a change; for example lastPosition 2
         * and position 5 notifies rows 5 and 2 and then records 5 as lastPosition, while a second
         * call with 5 notifies nothing.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            if (position == lastPosition) {
                return;
            }
            notifyItemChanged(position);
            notifyItemChanged(lastPosition);
            lastPosition = position;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * A null argument is ignored, so a callback once set cannot be cleared through this
         * method.
         */
        public void setCacheCallback(CacheFileCallback callback) {
            if (callback == null) return;
            cacheCallback = callback;
        }
    }

    interface ItemClickListener {
        void onItemClick(int position, String url);
    }

    /**
     * Holder for one pager page; the ratio of 1.0 keeps the image square.
     */
    private static class PagerViewHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final RectSimpleDraweeView imageView;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.sticker_container);
            imageView = itemView.findViewById(R.id.sticker_image);
            imageView.setRatio(1.0f);
        }

        /**
         * Loading is delegated to ImageLoader with the sticker's URI.
         */
        private void bindSticker(SimpleSticker simpleSticker) {
            ImageLoader.setFrescoUri(imageView, simpleSticker.getUri());
        }
    }

    /**
     * Holder for one thumbnail; the card's stroke width marks the selected item.
     */
    private static class GalleryViewHolder extends RecyclerView.ViewHolder {

        private final RectSimpleDraweeView imageView;
        private final MaterialCardView cardView;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.sticker_container);
            imageView = itemView.findViewById(R.id.sticker_image);
            imageView.setRatio(1.0f);
        }

        /**
         * First loads the URL through ImageLoader, then replaces the controller with one whose
         * request is resized to a square of the screen width, reusing the old controller;
         * animations autoplay only when the config flag allows it.
         */
        private void bindImage(CacheFileCallback callback, String url, boolean selected) {
            ImageLoader.loadUrlIntoFresco(imageView, url);
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(url))
                            .setResizeOptions(new ResizeOptions(IoUtils.getScreenWidth(imageView.getContext()),
                                    IoUtils.getScreenWidth(imageView.getContext())))
                            .build();
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                // Runs once the final image is on screen, when the encoded bytes
                                // may be in Fresco's disk cache, and turns that cache entry into a
                                // file for the callback.
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                    // 缓存处理
                                    if (null == imageView.getContext()) return;
                                    File file = null;
                                    // The key is built from the same request the controller
                                    // loaded, so it matches the entry that load wrote.
                                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                            .getEncodedCacheKey(imageRequest, imageView.getContext());
                                    // The main disk cache is checked first and the small-image
                                    // cache only on a miss there; when neither holds the key, file
                                    // stays null.
                                    if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(cacheKey)) {
                                        BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
                                        if (resource != null) {
                                            // Fresco's disk cache hands back file-backed
                                            // resources, so the cast yields the on-disk file.
                                            file = ((FileBinaryResource) resource).getFile();
                                        }
                                    } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(cacheKey)) {
                                        BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(cacheKey);
                                        if (resource != null) {
                                            file = ((FileBinaryResource) resource).getFile();
                                        }
                                    }
                                    // Called with a null file too; onCacheFileReady drops that
                                    // case, so only real files reach cacheFiles.
                                    if (callback != null) {
                                        callback.onFileCached(url, file);
                                    }
                                }
                            })
                            .setOldController(imageView.getController()).build();
            imageView.setController(controller);

            if (selected) {
                // The selected thumbnail gets a border of common_2 pixels; every other bind clears
                // it to 0 so reused rows lose an old highlight.
                cardView.setStrokeWidth(DisplayUtils.getDimensionPixelSize2(R.dimen.common_2));
            } else {
                cardView.setStrokeWidth(0);
            }

        }
    }

    /**
     * Reports the disk-cache file found for a thumbnail URL; the fragment uses it as the file to
     * share when sending.
     */
    interface CacheFileCallback {
        void onFileCached(String url, File file);
    }

    /**
     * Stores the file under its URL string, the same key onSendClick uses for the current sticker;
     * a later result for the same URL replaces the earlier one.
     */
    private void onCacheFileReady(String url, File file) {
        if (file == null) {
            return;
        }
        Logger.d("Preview", "on get cache file url = " + url + " cache file = " + file.getAbsolutePath());
        cacheFiles.put(url, file);
    }


    /**
     * Decides the button mode for the fragment's whole life: any non-empty send-queue string from
     * the config turns on the send-to-friends mode, which updateDownloadButton puts ahead of the
     * others.
     */
    public StickerPreviewFragment() {
        if (!StringUtils.isEmpty(ConfigLoader.getInstance().getSpdSendQueue())) {
            sendToFriends = true;
        } else {
            sendToFriends = false;
        }
    }

    /**
     * Created on first use by setupSinglePack and kept for the fragment's life.
     */
    private RalreLinBtnDelegate singlePackHelper;

    /**
     * Read once when the fragment is constructed; setupRelatedView does nothing when it is false.
     */
    private final boolean relatedEnabled = ConfigLoader.getInstance().isShowRelated();

    private StickerRecommendView relatedView;

    /**
     * Handles a thumbnail tap by moving the selection and the pager. Taps on the page already
     * shown are ignored. The pager jumps when more than three positions away, for example from 1
     * to 6, and then refreshes the button itself; for nearer targets, for example 1 to 3, it
     * scrolls smoothly and the pager's idle listener refreshes the button when the scroll settles.
     */
    private void onGalleryItemClick(LinearLayoutManager pagerManager, GalleryAdapter adapter, int position,
                                    String url) {
        int fromPosition = pagerManager.findFirstVisibleItemPosition();
        if (fromPosition == position) return;
        currentSticker = stickers.get(position);

        adapter.setSelectedPosition(position);
        updateCurrentSticker(currentSticker);
        if (Math.abs(fromPosition - position) > 3) {
            pagerRecycler.scrollToPosition(position);
            refreshDownloadState();
        } else {
            pagerRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * Observer for collectionState; does nothing when the layout has no operation bar.
     */
    private void updateCollectionState(Boolean state) {
        if (operationBar != null) {
            operationBar.setCollected(state);
        }
    }

    /**
     * Observer for favorState; same rule as updateCollectionState.
     */
    private void updateFavorState(Boolean state) {
        if (operationBar != null) {
            operationBar.setFavored(state);
        }
    }

    /**
     * Resets the banner slot, requests it with bannerAdListener and schedules loads starting now
     * and repeating at the configured interval; onResume calls it each time and onPause removes
     * the listener and cancels the schedule.
     */
    private void registerBannerAd() {
        AdInfo bannerAd = AdConfig.getAdInfo("spb1");
        AdManager.getInstance().resetAd(bannerAd);
        AdManager.getInstance().requestAd(bannerAd, bannerAdListener);
        AdManager.getInstance().scheduleLoad(bannerAd, 0L, AdConfig.getAdRefreshInterval());
    }

    /**
     * Wires the pager and gallery to the shared list and opens both at the current sticker's
     * index, which is -1 when currentSticker is not in the list. The pager snaps a page at a time
     * while the gallery snaps linearly. It ends by refreshing the button state, adding the pager's
     * scroll listener and setting up the single-pack button.
     */
    private void setupPagers() {
        int selectedPosition = stickers.indexOf(currentSticker);
        LinearLayoutManager pagerManager = new WrapContentLinearLayoutManager(getContext());
        pagerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerRecycler.setLayoutManager(pagerManager);
        PagerAdapter2 pagerAdapter = new PagerAdapter2(getContext(), stickers);
        SnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(pagerRecycler);
        pagerRecycler.setAdapter(pagerAdapter);
        pagerRecycler.scrollToPosition(selectedPosition);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        GalleryAdapter adapter = new GalleryAdapter(getContext(), stickers);
        // Cached files found while thumbnails load go to onCacheFileReady and fill cacheFiles.
        adapter.setCacheCallback(cacheFileCallback);

        adapter.setItemClickListener((position, url) ->
                onGalleryItemClick(pagerManager, adapter, position, url));
        SnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(galleryRecycler);
        galleryRecycler.setAdapter(adapter);
        galleryRecycler.scrollToPosition(selectedPosition);
        // Highlights the starting thumbnail; all rows are then rebound once 300 ms later on the UI
        // thread.
        adapter.setSelectedPosition(selectedPosition);
        ThreadUtils.runOnUiThreadDelayed(adapter::notifyDataSetChanged, 300L);

        refreshDownloadState();
        // Only the idle state does work, so selection, button state and operation bar change once
        // per settled swipe rather than while the finger is down.
        pagerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: { // 1 开始滚动
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: { // 0 停止滚动
                        // Returns -1 when no page is completely visible, and the check below then
                        // skips the update.
                        int lastVisibleItem = pagerManager.findFirstCompletelyVisibleItemPosition();
                        if (lastVisibleItem >= 0 && lastVisibleItem <= stickers.size()) {
                            adapter.setSelectedPosition(lastVisibleItem);
                            currentSticker = stickers.get(lastVisibleItem);
                            updateCurrentSticker(currentSticker);
                            refreshDownloadState();
                            updateOperationBar();
                            // The gallery's completely visible range decides whether the strip
                            // must follow the pager.
                            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                            // The strip scrolls only when the new page's thumbnail is off screen;
                            // for example with thumbnails 2 to 6 fully shown and the pager
                            // settling on 8, the gallery scrolls smoothly to 8 after 32 ms.
                            if (lastVisibleItem < firstVisible || lastVisibleItem > lastVisible) {
                                galleryRecycler.postDelayed(() -> scrollGallery(lastVisibleItem), 32L);
                            }
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: { // 2 手指做了抛的动作
                        break;
                    }
                }
            }

            private void scrollGallery(int lastVisibleItem) {
                galleryRecycler.smoothScrollToPosition(lastVisibleItem);
            }
        });
        // Needs ralreLin to be read already, which onViewCreated does before calling
        // initRecyclers.
        setupSinglePack();
    }

    /**
     * Picks one of three button modes in order: send to friends when the constructor enabled it,
     * then add to WhatsApp when the WhatsApp-to-download check returns false, otherwise the
     * no-watermark download. An icon of 0 leaves the label's existing compound drawable in place.
     * The "LeftClick" tag lets each click handler set isLeftClick, and any exception is logged and
     * swallowed so the button keeps its previous state.
     */
    private void updateDownloadButton() {
        try {
            boolean waAddEnabled = WhatsAppHelper.isWaToDownloadEnabled(Boolean.FALSE);
            boolean waAdd = !waAddEnabled;
            int icon;
            View.OnClickListener clickListener;
            int text;
            if (sendToFriends) {
                icon = 0;
                clickListener = this.sendClick;
                text = R.string.send_to_friends;
            } else if (waAdd) {
                icon = R.drawable.wa_icon;
                clickListener = this.addClick;
                text = R.string.add_to_whatsapp;
            } else {
                icon = R.drawable.icon_detail_dowload;
                clickListener = this.noWatermarkClick;
                text = R.string.no_watermark;
            }

            // The ad logo is hidden (INVISIBLE, keeping its space) in every mode except
            // no-watermark.
            int tipsVisibility = View.INVISIBLE;
            if (clickListener == noWatermarkClick) {
                tipsVisibility = View.VISIBLE;
            }
            downloadButton.setOnClickListener(clickListener);
            downloadButton.setTag("LeftClick");
            if (icon != 0) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            downloadText.setText(text);
            adLogo.setVisibility(tipsVisibility);
        } catch (Throwable th) {
            Logger.e("Preview", "setPageStyle error", th);
        }
    }

    /**
     * Returns true when a popup ad was shown, telling onAddClick to stop. It shows one only when
     * the download counter allows it, the activity is still valid and a cached ad exists for the
     * "spac1" slot; the counter is told about each shown ad. The download then resumes from
     * spacAdListener once that ad reports action 9.
     */
    private boolean tryShowSpacAd() {
        AdCountHelper adCountHelper = AdCountHelper.getStickerDownloadCount();
        if (adCountHelper.checkCount(true)) {
            FragmentActivity activity = getActivity();
            //保证弹窗出现时activity依然存活
            if (ViewUtils.isContextInvalid(activity)) return false;
            AdInfo adInfo = AdConfig.getAdInfo("spac1");
            AdWrapper adWrapper = AdManager.getInstance().getCachedAd(adInfo, true);
            if (adWrapper != null) {
                adCountHelper.markShowAd();
                AdRenderer.render(activity, adWrapper, "spac1");
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the gallery with a related-sticker list when enabled and the current sticker has an
     * id. The scroll view's only child is moved straight into the coordinator layout and the
     * scroll view dropped, so scrolling is driven by the coordinator instead. Any exception is
     * logged and swallowed.
     */
    private void setupRelatedView() {
        if (!relatedEnabled) {
            return;
        }
        if (currentSticker == null) return;
        String stickerId = currentSticker.getId();

        if (StringUtils.isEmpty(stickerId)) return;
        try {

            View content = scrollView.getChildAt(0);
            scrollView.removeView(content);
            coordinatorLayout.removeView(scrollView);
            coordinatorLayout.addView(content);

            // previewLayout's parent is an AppBarLayout, as the cast shows; the scroll flag lets
            // the preview scroll off the top as the list below is scrolled.
            AppBarLayout.LayoutParams previewLayoutParams =
                    (AppBarLayout.LayoutParams) previewLayout.getLayoutParams();
            previewLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            previewLayout.setLayoutParams(previewLayoutParams);

            galleryParent.setVisibility(View.GONE);

            // The pending count is passed only when local stickers are enabled in settings,
            // otherwise 0.
            int localCount = StickerSettings.isStickerLocalEnabled() ?
                    DalveRoCache.getPendingCount() : 0;

            // 刷新相关推荐数据
            RecommendViewModel recommendViewModel = new ViewModelProvider(this).get(
                    RecommendViewModel.class);

            recommendViewModel.setSticker(currentSticker);
            recommendViewModel.setStickerId("StickerPreview");

            // The request receives the sticker id and the local count worked out above, and the
            // current sticker's hash code as a string as its first argument.
            recommendViewModel.setProvider(new StickerRelatedRequest(
                    String.valueOf(currentSticker.hashCode()),
                    "onLoadMore",
                    4,
                    stickerId,
                    false,
                    localCount,
                    0L,
                    true,
                    false));
            relatedView = new StickerRecommendView(getContext());
            CoordinatorLayout.LayoutParams layoutParams =
                    new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                            CoordinatorLayout.LayoutParams.MATCH_PARENT);
            // ScrollingViewBehavior places the list under the app bar and ties its scrolling to
            // the app bar's scroll flags.
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            relatedView.setViewModel(recommendViewModel);
            if (coordinatorLayout != null) {
                coordinatorLayout.addView(relatedView, layoutParams);
            }

        } catch (Exception e) {
            Logger.e("Preview", "preview related catch", e);
        }
    }

    /**
     * Does nothing without an ralreLin. The delegate and its click callback are created once and
     * reused on later calls.
     */
    private void setupSinglePack() {
        if (StringUtils.isEmpty(ralreLin)) return;
        if (singlePackHelper == null) {
            singlePackHelper = new RalreLinBtnDelegate();
        }
        // The tracking callback is attached only when none is set, so repeated calls never stack
        // or replace it; updateRalreLin below still runs on each call with the download button and
        // the current ralreLin.
        if (singlePackHelper.getAfterRalreLinClick() == null) {
            singlePackHelper.setAfterRalreLinClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // 埋点
                    EventTracker.logEvent("StickerPreview_SinglePack_Click");
                    return null;
                }
            });
        }
        singlePackHelper.updateRalreLin(getContext(), downloadButton, ralreLin);
    }

    /**
     * Makes a sticker current for the download paths. It first detaches downloadAdListener, so
     * results of an ad requested for the previous sticker no longer mark rewards or start
     * downloads. An empty URI stops here and leaves onlineSticker as it was; otherwise the cover
     * is the URI and the id is the sticker's own id, or one derived from the URI when that is
     * empty.
     */
    private void updateCurrentSticker(SimpleSticker sticker) {
        AdManager.getInstance().removeListener(downloadAdListener);
        String uri = sticker.getUri().toString();
        if (StringUtils.isEmpty(uri)) return;
        if (onlineSticker == null) {
            onlineSticker = new OnlineSticker();
        }
        onlineSticker.setCover(uri);
        // get official id first
        String stickerId = StringUtils.isEmpty(sticker.getId()) ?
                LocalStickerHelper.getStickerIdFromUri(uri) : sticker.getId();
        Logger.d("Preview", "id = " + stickerId);
        onlineSticker.setId(stickerId);
    }

    /**
     * The first state stored for a position is kept; later calls for that position do nothing, so
     * a cached state never changes while the fragment lives.
     */
    private void cacheDiyState(int position, int value) {
        if (!diyStateCache.containsKey(position)) {
            diyStateCache.put(position, value);
        }
    }

    /**
     * Method-reference listeners are kept in fields so updateDownloadButton can compare them by
     * identity, as it does with noWatermarkClick.
     */
    private final View.OnClickListener sendClick = this::onSendClick;
    /**
     * Registered for the "spac1" slot in onViewCreated and removed in onDestroyView. On action 9
     * it releases the popup ad and continues the add flow with null params, as onAddClick would
     * have done.
     */
    private final NoOpListener spacAdListener = new NoOpListener() {
        @Override
        public void onAdFailed(AdWrapper adWrapper, int action, Map<String, Object> extrasMap) {
            if (action == 9) {
                // 释放弹窗广告
                AdManager.getInstance().releaseAd(AdConfig.getAdInfo("spac1"));
                //执行下载任务
                performDownload(null);
            }
        }
    };

    /**
     * Both reward and plain downloads go through here with non-null params, which makes
     * performDownload skip the WhatsApp add and take the save step instead.
     */
    private void startDownload(boolean isRewarded) {
        performDownload(new DownloadParams(DownloadHelper.OperateType.DOWNLOAD, isRewarded));
    }

    /**
     * Handles the banner slot. A failed load schedules a new one starting after 2000 ms at the
     * refresh interval, while a success waits for onAdReady. Ready ads are rendered on the UI
     * thread, and an impression releases the slot's ad.
     */
    private final NoOpListener bannerAdListener = new NoOpListener() {

        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            if (success) {
                return;
            }
            // 一次性获取不到广告的，启动延迟刷新任务
            Logger.d("Preview", "onAdLoadFailed: " + adInfo.getPid());
            AdInfo bannerAd = AdConfig.getAdInfo("spb1");
            AdManager.getInstance().scheduleLoad(bannerAd, 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
            ThreadUtils.runOnUiThread(() -> renderBanner(adWrapper));
        }

        // Skipped when the fragment has no activity. The local adView is only the inflated banner
        // layout and shadows the field, which is why the host is named through
        // StickerPreviewFragment.this.
        private void renderBanner(AdWrapper adWrapper) {
            if (getActivity() == null) {
                return;
            }
            AdViewUtils.destroyAdView(adView);
            adView.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            adLoading.setVisibility(View.GONE);
            View adView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
            AdRenderer.render(getActivity(), StickerPreviewFragment.this.adView,
                    adView, adWrapper, "spb1");
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            AdManager.getInstance().releaseAd(AdConfig.getAdInfo("spb1"));
        }
    };

    /**
     * Passed to GalleryAdapter in setupPagers.
     */
    private final CacheFileCallback cacheFileCallback = this::onCacheFileReady;

    /**
     * Same id rule as updateCurrentSticker: the sticker's own id, else one derived from its URI;
     * null when no sticker is current.
     */
    private String getStickerId() {
        if (currentSticker == null) return null;
        return StringUtils.isEmpty(currentSticker.getId()) ? LocalStickerHelper.getStickerIdFromUri(currentSticker.getUri().toString())
                : currentSticker.getId();
    }

    /**
     * Shows the bar and binds edit and download taps on every call. Stickers with an id get a
     * fresh OnlineSticker for the collect and favor buttons, with state read from
     * CollectionRepository: the value 2147483646 is the one onCollectionTap also passes, and 1 the
     * one onFavorTap uses. Stickers without an id get those two buttons hidden.
     */
    private void updateOperationBar() {
        if (operationBar == null) return;
        operationBar.setVisibility(View.VISIBLE);
        operationBar.setOnEditTap(this::onEditTap);
        operationBar.setOnDownloadTap(this::onDownloadTap);
        if (currentSticker != null && !StringUtils.isEmpty(currentSticker.getId())) {
            OnlineSticker sticker = new OnlineSticker();
            sticker.setId(currentSticker.getId());
            sticker.setThumbnail(currentSticker.getUri().toString());
            if (isAnimated) {
                sticker.setAnim(1);
            } else {
                sticker.setAnim(0);
            }
            boolean collected = CollectionRepository.getInstance().hasStickerWithSource(sticker.getId(),
                    2147483646);
            // The bar is set directly right after, so it is correct at once; the posted values
            // reach the observers later on the main thread and set the same states again.
            collectionState.postValue(collected);
            boolean isFavor = CollectionRepository.getInstance().hasStickerWithSource(sticker.getId(),
                    1);
            favorState.postValue(isFavor);
            operationBar.setCollected(collected);
            operationBar.setFavored(isFavor);
            operationBar.setOnCollectionTap(() -> onCollectionTap(sticker));
            operationBar.setOnFavorTap(() -> onFavorTap(sticker));
        } else {
            operationBar.binding.collectionBtn.setVisibility(View.GONE);
            operationBar.binding.favorBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a list position to stateNormal or stateDiy once checkDiyState has found it; positions
     * with no answer yet are absent.
     */
    private final Map<Integer, Integer> diyStateCache = new HashMap<>();
    /**
     * checkDiyState writes this value as the literal -1 rather than through the field.
     */
    private final int stateUnknown = -1;// 未确定
    private final int stateNormal = 1; // 变现店铺礼物未开启
    private final int stateDiy = 2;    // 变现店铺礼物已开启
    /**
     * Final and assigned only by the constructor.
     */
    private final boolean sendToFriends;

    /**
     * Caches the views of the inflated layout, hides the downloading spinner and sets the
     * add-to-WhatsApp label as a default until updateDownloadButton picks the real mode.
     */
    private void bindViews(ViewGroup root) {
        adView = root.findViewById(R.id.adView);
        adLoading = root.findViewById(R.id.ad_loading);
        adPlaceholder = root.findViewById(R.id.ad_placeholder);
        downloadButton = root.findViewById(R.id.download_btn);
        downloadText = root.findViewById(R.id.download_txt);
        downloadingIndicator = root.findViewById(R.id.downloading);
        adContainer = root.findViewById(R.id.ad_container);
        scrollView = root.findViewById(R.id.sv);
        coordinatorLayout = root.findViewById(R.id.coordinator_layout);
        previewLayout = root.findViewById(R.id.preview_layout);
        downloadingIndicator.hide();
        addedTips = root.findViewById(R.id.added_tips);
        pagerRecycler = root.findViewById(R.id.sticker_pager_group);
        galleryRecycler = root.findViewById(R.id.sticker_gallery);
        galleryParent = root.findViewById(R.id.sticker_gallery_parent);
        downloadText.setText(R.string.add_to_whatsapp);
        downloadTips = root.findViewById(R.id.download_tips);
        adLogo = root.findViewById(R.id.ad_logo);
        operationBar = root.findViewById(R.id.operation_bar);
    }

    /**
     * True only after markRewarded stored true for the current sticker's URL; a URL never rewarded
     * gives null and so false. Needs a current sticker.
     */
    private boolean isRewarded() {
        Boolean rewarded = rewardedUrls.get(currentSticker.getUri().toString());
        return rewarded != null && rewarded;
    }

    /**
     * Uses the same id plus ".webp" name that performDownload checks with isStickerBoxed; false
     * when no sticker was ever made current.
     */
    private boolean isStickerInstalled() {
        if (onlineSticker != null)
            return PackBoxHelper.isStickerBoxed(onlineSticker.getId() + ".webp");
        return false;
    }

    /**
     * Opens the maker for the current sticker's URI with the "diy" and "StickerPreview" labels;
     * does nothing when no sticker is current. Returns Unit because the bar takes Kotlin function
     * types.
     */
    private Unit onEditTap() {
        EventTracker.logEvent("StickerPreview_Edit_Click");
        if (currentSticker != null) {
            String stickerId = currentSticker.getId();
            Uri uri = currentSticker.getUri();
            ToolsMakerProcess.create()
                    .openVirtualSticker(getContext(), null, String.valueOf(uri), "diy",
                            "StickerPreview", null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Routes the bar's download tap through onDownloadClick, so its debounce and logging apply
     * with the bar's own button as the view.
     */
    private Unit onDownloadTap() {
        downloadClick.onClick(operationBar.binding.normalDownloadBtn);
        return Unit.INSTANCE;
    }

    /**
     * Pushes the picker's result into collectionState; the file list is not used.
     */
    private Unit onSaveResult(Boolean result, List<?> files) {
        collectionState.postValue(result);
        return Unit.INSTANCE;
    }

    /**
     * Opens the collection picker in the activity's bookmark container for this sticker; the
     * outcome returns through onSaveResult.
     */
    private Unit onCollectionTap(OnlineSticker sticker) {
        EventTracker.logEvent("StickerPreview_SaveTo_Click");
        CollectionRepository.getInstance().showCollectionPicker(getChildFragmentManager(),
                bookmarkContainer,
                1,
                StickerItemMapper.toStickerItem(sticker),
                2147483646,
                this::onSaveResult);
        return Unit.INSTANCE;
    }

    /**
     * Toggles the favorite from the repository's current answer rather than from favorState: a
     * favored sticker is removed, any other is added with a toast. The posted value then updates
     * the bar through its observer.
     */
    private Unit onFavorTap(OnlineSticker sticker) {
        if (CollectionRepository.getInstance().hasStickerWithSource(sticker.getId(),
                1)) {
            EventTracker.logEvent("StickerPreview_unBookmark_Click");
            CollectionRepository.getInstance().removeFromCollections(sticker.getId(), null,
                    1);
            favorState.postValue(false);
        } else {
            EventTracker.logEvent("StickerPreview_Bookmark_Click");
            CollectionRepository.getInstance()
                    .createCollection(null, 1, StickerItemMapper.toStickerItem(sticker));
            favorState.postValue(true);
            ToastUtils.showShortRes(AppContext.getContext(), R.string.collection_success);
        }
        return Unit.INSTANCE;
    }

    private final View.OnClickListener addClick = this::onAddClick;
    /**
     * Add-to-WhatsApp flow. After the debounce and tracking event, a shown popup ad stops the flow
     * here and spacAdListener resumes it later. A sticker already boxed only gets the success
     * toast. Otherwise null params are passed, which in performDownload means box the sticker and
     * add its pack to WhatsApp.
     */
    private void onAddClick(View v) {
        Logger.d("Preview", "addClick");
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        Logger.d("Preview", "click in initView");
        EventTracker.logEventWithParams("StickerPreview_Download_Click",
                new AnalyticsParams().addPortal("AddWA").addParam("isbox", "true")
        );
        if (tryShowSpacAd()) return;
        if (isStickerInstalled()) {
            ToastUtils.showShortRes(requireActivity(),
                    R.string.added_successfully);
            return;
        }
        isLeftClick = "LeftClick".equals((String) v.getTag());
        performDownload(null);
    }

    private final View.OnClickListener noWatermarkClick = this::onNoWatermarkClick;
    /**
     * No-watermark flow. If the current URL has no reward yet, a progress dialog shows while the
     * side popup ad is requested with downloadAdListener, and it closes itself after 5000 ms at
     * the latest. Once the URL is rewarded, a tap goes straight to a rewarded download, so the ad
     * is shown at most once per sticker URL unless the reward fails.
     */
    private void onNoWatermarkClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        Logger.d("Preview", "noWaterClick");
        isLeftClick = "LeftClick".equals((String) v.getTag());
        EventTracker.logEvent("StickerPreview_Fwdown_Click");

        if (!isRewarded()) {
            ProgressDialog.showDefault(getContext());
            AdManager.getInstance().requestAd(AdConfig.getAdInfo(AdSlotIds.getSidePopupHomeSlot()),
                    downloadAdListener);
            ProgressDialog.dismissDelayed(getContext(), 5000L);
        } else {
            startDownload(true);
        }
    }

    /**
     * Callback for the tips dialog's continue choice: a plain download even though a reward
     * exists.
     */
    private Unit downloadWithoutReward() {
        startDownload(false);
        return Unit.INSTANCE;
    }

    private final View.OnClickListener watermarkClick = this::onWatermarkClick;
    /**
     * Watermarked download; when the current sticker already earned a reward, a tips dialog first
     * lets the user choose to go on without it.
     */
    private void onWatermarkClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        Logger.d("Preview", "waterClick");
        isLeftClick = "LeftClick".equals((String) v.getTag());
        EventTracker.logEventWithParams("StickerPreview_Download_Click",
                new AnalyticsParams().addPortal("Download").addParam("isbox", "true")
        );

        if (isRewarded()) {
            DownloadTipsDialog.createAndShow(requireContext())
                    .setOnStillClick(this::downloadWithoutReward);
        } else {
            startDownload(false);
        }
    }

    private final View.OnClickListener downloadClick = this::onDownloadClick;

    /**
     * Plain download without ad or reward checks; isLeftClick is not changed here.
     */
    private void onDownloadClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        Logger.d("Preview", "waterClick");
        EventTracker.logEventWithParams("StickerPreview_Download_Click",
                new AnalyticsParams().addPortal("Download").addParam("isbox", "true")
        );
        startDownload(false);
    }

    /**
     * Send-to-friends flow: records the share for onlineSticker in the background and opens the
     * send dialog with the current URL's cached file, which is null when its thumbnail never
     * resolved to a disk-cache file.
     */
    private void onSendClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("StickerPreview_Send_Click");
        saveSticker(onlineSticker);
        SendDialog dialog = new SendDialog();
        dialog.show(getChildFragmentManager(), "spd_send_queue");
        dialog.setShareFile(cacheFiles.get(currentSticker.getUri().toString()));
    }

    /**
     * Builds the list from the arguments and picks the current sticker, with every failure
     * swallowed. For example 5 stickers with one "empty_sticker" URI and pos 4 leave 4 stickers
     * and index min(4, 3) = 3. When every sticker is filtered out, get(-1) throws, and when
     * "stickers" is missing requireNonNull throws; either way currentSticker stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            isOnline = requireArguments().getBoolean("online", false);
            isAnimated = requireArguments().getBoolean("anim", false);
            withCollection = requireArguments().getBoolean("withCollection", false);
            isFromMine = requireArguments().getBoolean("isFromMine", false);
            // This local shadows the field; the filtered copy goes into this.stickers.
            List<SimpleSticker> stickers = requireArguments().getParcelableArrayList("stickers");
            stickers = Objects.requireNonNull(stickers);
            int index = requireArguments().getInt("pos", 0);
            for (SimpleSticker simpleSticker : stickers) {
                if (StringUtils.containsAny(simpleSticker.getUri().toString(), "empty_sticker")) {
                    continue;
                }
                this.stickers.add(simpleSticker);
            }
            index = Math.min(index, this.stickers.size() - 1);
            this.currentSticker = this.stickers.get(index);
            updateCurrentSticker(this.currentSticker);
        } catch (Exception ignored) {

        }
    }

    /**
     * Releases the banner ad view when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        AdViewUtils.destroyAdView(adView);
        super.onDestroy();
    }

    /**
     * Only the popup and reward listeners are removed here; the banner listener is handled in
     * onPause.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdManager.getInstance().removeListener(spacAdListener);
        AdManager.getInstance().removeListener(downloadAdListener);
    }

    /**
     * Banner loading runs only while resumed: the listener and the scheduled reloads end here, and
     * onResume registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(bannerAdListener);
        AdManager.getInstance().cancelLoad(AdConfig.getAdInfo("spb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBannerAd();
    }

    /**
     * Wires the view in a fixed order: views, then ralreLin, then the operation bar, then the
     * popup listener, then the recyclers. It also preloads the ad slot that onNoWatermarkClick
     * requests, starts observing the collect and favor LiveData, and builds the related view last,
     * after the rest of the layout has been set up.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookmarkContainer = requireActivity().findViewById(R.id.bookmark_container);
        if (view instanceof ViewGroup) {
            bindViews((ViewGroup) view);
        }
        // ralreLin must be read before initRecyclers. setupPagers ends in setupSinglePack, which
        // returns early while ralreLin is empty.
        ralreLin = requireArguments().getString("ralreLin", null);
        updateOperationBar();

        AdManager.getInstance().addListener(AdConfig.getAdInfo("spac1"), spacAdListener);
        initRecyclers();
        AdInfo adInfo = AdConfig.getAdInfo(AdSlotIds.getSidePopupHomeSlot());
        AdManager.getInstance().preloadAd(adInfo);
        collectionState.observe(getViewLifecycleOwner(), this::updateCollectionState);
        favorState.observe(getViewLifecycleOwner(), this::updateFavorState);
        setupRelatedView();
    }

    /**
     * URL string to the disk-cache file found for that thumbnail; filled by onCacheFileReady and
     * read by onSendClick.
     */
    private final Map<String, File> cacheFiles = new HashMap<>();

    /**
     * Posted to the UI thread so the background download can call it; puts the label back over the
     * spinner and shows the failure toast.
     */
    private void showDownloadError() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                downloadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                ToastUtils.showShortRes(getActivity(), R.string.download_failed);
            }
        }, 0L, 0L);
    }

    /**
     * Posted to the UI thread so both UI and background callers can use it; re-enables the button,
     * re-picks its mode and re-checks the plain download button. Every change of current sticker
     * calls it.
     */
    private void refreshDownloadState() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                downloadButton.setEnabled(true);
                updateDownloadButton();
                checkDiyState();
            }
        }, 0L, 0L);
    }

    /**
     * Decides whether the bar's plain download button is shown for the current position. A cached
     * stateDiy shows it at once. Otherwise SpreadHelper decides, and the answer is cached per
     * position. When SpreadHelper has no config the state stays -1, the button is hidden and
     * nothing is cached, so the next call asks again. For example position 3 resolving to
     * stateNormal caches 3 to 1 and hides the button on every later visit.
     */
    private void checkDiyState() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                int state = -1;
                // Uses the list position, so the cache belongs to this fragment's filtered list.
                int position = stickers.indexOf(currentSticker);
                if (diyStateCache.containsKey(position)) {
                    Integer value = diyStateCache.get(position);
                    if (value != null) {
                        state = value;
                        Logger.d("Preview", "notifyDiy 缓存取到value  = " + value + " position = " + position);
                    }
                }
                if (state == stateDiy) {
                    operationBar.binding.normalDownloadBtn.setVisibility(View.VISIBLE);
                    return;
                }
                if (state == -1) {
                    SpreadHelper.SpreadDiy spreadDiy = SpreadHelper.INSTANCE.getSpreadDiy();
                    if (spreadDiy != null) {
                        if (SpreadHelper.shouldShowSpread(spreadDiy)) {
                            state = stateDiy;
                        } else {
                            state = stateNormal;
                        }
                    }
                }

                if (state == -1) {
                    operationBar.binding.normalDownloadBtn.setVisibility(View.GONE);
                    return;
                }
                if (state == stateNormal) {
                    cacheDiyState(position, stateNormal);
                    Logger.d("Preview", "notifyDiy 存入缓存value  = " + stateNormal + " position = " + position);
                    operationBar.binding.normalDownloadBtn.setVisibility(View.GONE);
                } else if (state == stateDiy) {
                    cacheDiyState(position, stateDiy);
                    Logger.d("Preview", "notifyDiy 存入缓存value  = " + stateDiy + " position = " + position);
                    operationBar.binding.normalDownloadBtn.setVisibility(View.VISIBLE);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Records the share on a background thread; a null sticker makes the task do nothing.
     */
    private void saveSticker(OnlineSticker sticker) {
        ThreadUtils.runBackgroundTask(new BackgroundTask() {
            @Override
            public void run() {
                if (sticker == null) {
                    return;
                }
                ShareHelper.recordShareForSticker(sticker);
            }

        }, 0L);
    }

    /**
     * Reward ad listener for the no-watermark flow. updateCurrentSticker removes it each time the
     * current sticker changes, and onDestroyView removes it as well. It closes the progress dialog
     * and renders ready ads, and on reward events marks the URL or starts the download.
     */
    private final NoOpListener downloadAdListener = new NoOpListener() {
        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            ProgressDialog.dismissCurrent(requireContext());
            ToastUtils.showShortRes(AppContext.getContext(), R.string.download_failed);
        }

        @Override
        public void onAdReady(final AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
            ProgressDialog.dismissCurrent(requireContext());

            AdRenderer.render(requireActivity(), adWrapper, adInfo.getPid());
        }

        @Override
        public void onAdFailed(AdWrapper adWrapper, int action, Map<String, Object> extrasMap) {
            // Action 1 marks the current URL rewarded. Action 2 shows a failure toast and logs the
            // extras' "code", or "0" when absent. Action 9 or 6 starts the rewarded download only
            // when that mark exists, so closing the ad without action 1 downloads nothing.
            if (action == 1) {
                Logger.d("Preview", "StickerPreview hr ad load TYPE_AD_REWARDED_COMPLETE");
                ProgressDialog.dismissCurrent(requireContext());
                markRewarded();
                EventTracker.logEvent("StickerPreview_Reward_Succ");
            } else if (action == 2) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_STOP");
                ProgressDialog.dismissCurrent(requireContext());
                ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_failed);

                String errorCode = "0";
                if (extrasMap != null && extrasMap.containsKey("code")) {
                    errorCode = (String) extrasMap.get("code");
                }
                EventTracker.logEventWithParams("StickerPreview_Reward_Failed",
                        Analytics.newParams().put("reason", "failed_" + errorCode).build());
            } else if (action == 9 || action == 6) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                if (isRewarded()) {
                    startDownload(true);
                }
            }
        }
    };

    /**
     * Keyed by the URL of the sticker current when the reward arrives; because a sticker change
     * detaches the listener, that is the sticker the ad was requested for.
     */
    private void markRewarded() {
        rewardedUrls.put(currentSticker.getUri().toString(), true);
    }

    /**
     * Entries are only ever set to true and never removed, so a reward lasts for the fragment's
     * life.
     */
    private final Map<String, Boolean> rewardedUrls = new HashMap<>();

    /**
     * Posted to the UI thread; restores the label, re-runs the button and download-button checks
     * and shows the floating button.
     */
    private void showDownloadSuccess() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                downloadingIndicator.hide();
                downloadText.setVisibility(View.VISIBLE);
                refreshDownloadState();
                FloatingButtonHelper.showFloatingButtonWithOption(getActivity(), true);
            }
        }, 0L, 0L);
    }

    /**
     * Any exception from setupPagers is swallowed, and any setup after the failing step, such as
     * setupSinglePack, is skipped.
     */
    private void initRecyclers() {
        try {
            setupPagers();
        } catch (Exception ignored) {

        }
    }

    /**
     * Runs the download on a background thread. The sticker and its id are captured on the calling
     * thread, so a later swipe does not change which file is fetched, while onlineSticker is read
     * inside the task and holds whatever updateCurrentSticker set by then. Null params box the
     * sticker and add its pack to WhatsApp; non-null params save it through StickerWrapper. Every
     * successful run also downloads onlineSticker, posts a refresh event and shows success.
     */
    private void performDownload(DownloadParams dp) {
        final SimpleSticker sticker = currentSticker;
        final String id = getStickerId();
        ThreadUtils.runBackgroundTask(new BackgroundTask() {
            @Override
            public void run() {
                showLoading();
                String stickerId = id;
                // Without an id there is no file name to work with, so the run ends with the error
                // UI.
                if (StringUtils.isEmpty(stickerId)) {
                    showDownloadError();
                    return;
                }
                String stickerName = stickerId + ".webp";
                // Only stickers not yet local are fetched and registered: a network URI is cached
                // first and a failed fetch stops the run, while a non-network URI is registered as
                // it is; both local keys are then added, it is marked downloaded and the Mine red
                // dots are set.
                if (!LocalStickerHelper.isLocalSticker(stickerName)) {
                    if (URLUtil.isNetworkUrl(sticker.getUri().toString())) {
                        File stickerFile = CloudStorageManager.cacheStickerFile(stickerId,
                                sticker.getUri().toString());
                        if (stickerFile == null) {
                            showDownloadError();
                            return;
                        }
                    }
                    LocalStickerHelper.addLocalStickerKey(stickerName);
                    LocalStickerHelper.insertNewSticker(stickerName);
                    LocalStickerHelper.markOnlineStickerDownloaded(stickerId);
                    RedDotHelper redDotHelper = RedDotHelper.instance;
                    redDotHelper.markTabMineRedDot();
                    redDotHelper.markNavMineRedDot();
                }
                // The box-and-add step belongs to the null-params flows only and runs once per
                // sticker; a pack that is null or already added logs the install success event
                // instead of adding it again.
                if (!PackBoxHelper.isStickerBoxed(stickerName) && dp == null) {
                    StickerPack pack = PackBoxHelper.buildPacksFromPaths(stickerName);
                    ToastUtils.showShortRes(requireActivity(),
                            R.string.added_successfully);
                    if (pack != null && !LocalPackChecker.isPackAdded(AppContext.getContext(), pack.getIdentifier())) {
                        WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), pack, "box");
                    } else {
                        EventTracker.logEventWithParams("Install_Succ",
                                new AnalyticsParams().addPortal("sticker")
                        );
                    }
                }
                // getNoWaterMaker picks the unlocked save; otherwise the sticker is saved through
                // create with TRUE.
                if (dp != null && onlineSticker != null) {
                    Function2<Boolean, List, Unit> callback = (s, files) -> onSaved(s, files);
                    if (dp.getNoWaterMaker()) {
                        StickerWrapper.wrap(onlineSticker)
                                .unlock()
                                .save(callback);
                    } else {
                        StickerWrapper.create(onlineSticker, Boolean.TRUE)
                                .save(callback);
                    }

                }
                // Runs for both the add and the save flows whenever a sticker was made current.
                if (onlineSticker != null) {
                    StickerHelper.downloadSticker(onlineSticker);
                }
                EventBus.getInstance().post(new
                        RefreshEvent(400001, "new online pack sticker"));

                showDownloadSuccess();
            }

            // Shows the path of the first saved file; the success flag is not used, and an empty
            // or null list shows nothing.
            private Unit onSaved(Boolean aBoolean, List files) {
                if (files != null && !files.isEmpty()) {
                    File file = (File) files.get(0);
                    //文件路径提示
                    ToastUtils.showShortText(StickerPreviewFragment.this.getContext(),
                            "Saved: " + file.getPath());
                }
                return Unit.INSTANCE;
            }
        }, 0L);
    }

    /**
     * Posted to the UI thread; the spinner replaces the label only for clicks that set
     * isLeftClick, and other paths leave the button unchanged.
     */
    private void showLoading() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                if (isLeftClick) {
                    downloadingIndicator.smoothToShow();
                    downloadText.setVisibility(View.INVISIBLE);
                }
            }

        }, 0L, 0L);
    }


    /**
     * Inflates the preview layout without attaching it; the fragment attaches the returned view
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_sticker_preview_style_1, container,
                false);
    }

}
