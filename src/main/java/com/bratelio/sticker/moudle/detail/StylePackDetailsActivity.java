/*
 * Shows one sticker pack: a staggered grid of its stickers, then a list of related packs in the
 * same RecyclerView, under a title bar with share, collect and more actions. PackDetailPresenter
 * does the loading, downloading, uploading and sharing, and reports back through the
 * StickerPackView callbacks. Each callback posts its work to the UI thread to drive the clicked
 * ProgressBtn, the SimulateDownloadDialog or a snackbar. PackDetailViewModel loads the related
 * packs and feeds them to onDetailState, while NoWaterAdViewModel decides whether the download
 * dialog may open. A static counter of open instances controls the close button and records the
 * guide statistics when the last page closes.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import task.BackgroundTask;
import task.UiTask;

import ad.nowater.NoWaterAdBinder;

import ads2.AdWrapper;
import ads4.AdViewUtils;

import app.ad2.AdRenderer;
import app.analytics.StickerItemMapper;
import analytics2.EventTracker;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.battery.BatteryOptimizationDialog;
import app.battery.PackDetailShareDialog;
import binding.PackHeaderBinding;
import app.collection.CollectionRepository;
import app.core.StickerConfig;
import app.content.ContentOpener;
import app.decor.PageStackRecorder;
import app.download.DownloadParams;
import app.packdetail.PackDetailAdapter;
import mvp.BaseMvpActivity;
import app.packdetail2.PackDetailPresenter;
import app.packdetail2.StickerPackView;
import app.sharesheet.ShareSheetDialogFragment;
import app.sticker.anim.StickerPackUiHelper;
import app.sticker.api.OnlinePackApi;
import app.sticker.detail.FeatureFlags;
import app.sticker.detail.ShareOptions;
import app.dialog2.MessageDialog;
import app.dialog2.ProgressDialog;
import app.feed.ValueExtras;
import app.ui.item.BaseStickerItem;
import app.ui.item.PackSelectItem;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.SpacingItemDecoration;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import app.config.ConfigLoader;
import menu.PackMoreMenuDialog;
import gesture.GuideGesture;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import sticker.helper.DownloadHelper;
import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;
import spotlight.SpotlightListener;
import ui.reward.RewardDialog;
import ui.titlebar.TitleBar;
import app.AppContext;
import wapack.PackInfo;
import wapack.PackSticker;
import kotlin.Unit;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;
import com.bratelio.sticker.pack.update.ui.GarroBexFragment;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CardBtn;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;
import com.lorverix.dev.pelteto.sharesheet.ShareSheetExtensionKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import sticker.helper.TelegramHelper;
import sticker.helper.WhatsAppHelper;
import sticker.helper.AppInitializer;

public class StylePackDetailsActivity extends BaseMvpActivity<PackDetailPresenter> implements StickerPackView, ShareSheetDialogFragment.ShareSheetHost {

    private final int loadFlag = 1;

    /**
     * Set by setDownloading from the UI-thread tasks and read in onDownloadBtnClick, where it
     * rejects a second upload or download while one is running.
     */
    private volatile boolean downloading = false;
    /**
     * Holds the RefreshEvent subscription handle from observeEvents, and releaseAds clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * isDownloaded and isUploaded are recomputed in updateButtons. showMoreMenu does nothing while
     * both are false, and they choose which entries PackMoreMenuDialog offers.
     */
    private boolean isDownloaded = false;
    private boolean isUploaded = false;
    private PackDetailViewModel viewModel;
    /**
     * Number of sticker rows, the ceiling of sticker count over spanCount. For example, 10
     * stickers in 3 columns give 4 rows.
     */
    private int columnCount = 0;

    private final int thumbSize = IoUtils.dp(150.0F);

    private FrameLayout gestureParent;
    private View tipsView;
    private ProgressBtn publishBtn;
    private CardBtn addWaBtn;

    /**
     * Shared by every instance: onCreate increments it and onDestroy decrements it. initTitleBar
     * reads it before this page's own increment, so the close button appears only when at least
     * three other detail pages are already alive.
     */
    private static int activeCount = 0;

    /**
     * Remembers the button last used for upload or download so the progress callbacks can animate
     * it. It stays null until such a click, which is why every progress update checks it first.
     */
    private ProgressBtn downloadBtn;
    /**
     * Count of grid entries from bindPackInfo, including any appended link entry.
     * scrollToRecommend uses it to compute the row count.
     */
    private int stickerCount;

    /**
     * The last banner ad rendered by removeSticker, kept so releaseAds can destroy it.
     */
    private AdWrapper adData;

    /**
     * Non-null while a download dialog belongs to this page. showDownloadDialog refuses to open a
     * second one until onDialogDismiss or onDialogSeeMore clears it.
     */
    private SimulateDownloadDialog downloadDialog;

    private ViewGroup adContainer;
    private ViewGroup adPlaceholder;
    private AVLoadingIndicatorView adLoading;


    /**
     * Declared above layoutManager, so the configured value is already set when the layout manager
     * field is initialised.
     */
    private final int spanCount = ConfigLoader.getInstance().getPdColumnCount();
    /**
     * Updated by updateButtons and passed to the download dialog to show or hide its active
     * button.
     */
    private boolean isOnline = true;

    private RecyclerView recyclerView;

    private CustomTitleBar titleBar;

    /**
     * Always created in initTitleBar but only added to the bar when FeatureFlags is enabled.
     * updateCollectButton also hides its view when that is not the case.
     */
    private TitleBar.MenuItem2 collectButton;
    private FrameLayout detailFrame;

    /**
     * True only when the intent extra "isOpenAdd" equals "openAdd". It keeps "res:/" placeholder
     * items in the grid and marks the adapter as the user's own.
     */
    private boolean openAdd = false;

    /**
     * Set when request 200 returns RESULT_OK and reset whenever a download dialog opens. On dialog
     * dismiss it gates the battery optimisation prompt.
     */
    private boolean needRefresh = false;
    private View seeMoreView;
    private PackHeaderBinding headerBinding;
    private StickerPreviewAdapter adapter;
    private PackDetailAdapter relatedAdapter;
    private NoWaterAdViewModel noWaterAdModel;

    /**
     * Raw "trans_pack_portal" extra, which may be null. updateButtons compares it with
     * "local_list".
     */
    private String portal;


    /**
     * Any launched screen that returns result code 222 makes this page finish, through
     * onLaunchResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onLaunchResult
    );

    /**
     * Only the first call shows the add-button guide and the scroll guide, anchored on view. Later
     * calls act only when degrade differs from the last value seen, rebuilding the guide through
     * clearAdView. Nothing happens when the online pack's getRalreLinName value is non-empty.
     */
    public void showRecommendTips(View view, boolean degrade) {

        if(!StringUtils.isEmpty(getRalreLinName())) return;
        // On the first call lastVisible is seeded with degrade, so later flips are measured
        // against the initial value.
        if (firstLayout) {
            lastVisible = degrade;
        }

        if (!firstLayout) {
            if (lastVisible != degrade) {
                clearAdView();
                lastVisible = degrade;
            }
            return;
        }

        // Kept so clearAdView can re-anchor the guide on the same view later.
        pendingView = view;
        firstLayout = false;
        final GuideGesture instance = GuideGesture.INSTANCE;
        instance.showAddBtnGuide(this, view, gestureParent, false, new SpotlightListener() {
            @Override
            public void onSpotlightShown() {

            }

            @Override
            public void onSpotlightDismissed() {

            }
        });
        instance.showScrollGuide(this);

    }

     /**
      * Analytics portal, falling back to "default" when the extra is missing or empty.
      */
     protected String getTransPortal() {
        String stringExtra = getIntent().getStringExtra("trans_pack_portal");
        if (TextUtils.isEmpty(stringExtra)) {
            return "default";
        }
        return stringExtra;
    }

    /**
     * Home is StyleActivity when the default style is enabled, otherwise MainActivity.
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing home instance in the task come forward with the
     * pages above it removed, instead of stacking a new one.
     */
    private void openHome(){
        Class aClass = MainActivity.class;
        if(StickerConfig.defaultStyle.isEnabled()){
            aClass = StyleActivity.class;
        }
        Intent intent=new Intent(this, aClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the full-screen preview on the tapped sticker. "res:/" entries are dropped, and the
     * selected index is taken within the filtered list. For stickers [res:/a, u1, u2] and
     * thumbnail u2, the filtered list is [u1, u2] and selected is 1. If nothing matches, selected
     * stays 0. Any exception is logged and the preview is simply skipped.
     */
    private void previewSticker(String thumbnail) {

        if(TextUtils.isEmpty(thumbnail))return;

        try {

            if(getPresenter().hasPreview()){
                EventTracker.logEvent("Noti_Pack_Detail_Sticker_Preview");
            }

            List<SimpleSticker> simpleStickers = getPresenter().getStickers();
            List<SimpleSticker> filterSticker = new ArrayList<>();
            // Starts at -1 because it is incremented right after each add, so the first kept
            // sticker gets 0.
            int index = -1;
            int selected = 0;
            for (SimpleSticker simpleSticker : simpleStickers) {
                final Uri uri = simpleSticker.getUri();
                if (StringUtils.isStartWith(uri.toString(), "res:/")) continue;
                filterSticker.add(simpleSticker);
                index++;
                if (StringUtils.isSameText(thumbnail, uri.toString())) {
                    selected = index;
                }
            }
            final OnlineStickerPack onlinePack = getPresenter().getPack();

            // Without an online pack, the online, animated and owner flags are false and HD and
            // anim are passed as -1. Ownership compares the author id with the signed-in user id.
            StickerPreviewActivity.launchPreview(this, selected, filterSticker,
                    onlinePack != null, onlinePack != null && onlinePack.getAnim() == 1, "PackDetail",
                    onlinePack != null ? onlinePack.getIsHD() : -1,
                    onlinePack != null ? onlinePack.getAnim() : -1,
                    onlinePack != null && onlinePack.getAuthorInfo() != null && Objects.equals(onlinePack.getAuthorInfo().getId(), UserCenter.getInstance().getUserId()),
                    getRalreLinName());
        } catch (Exception e) {
            Logger.log("StylePack", e.getMessage());
        }
    }

    /**
     * Uses the same filtering and index search as previewSticker, but opens the collection variant
     * of the preview and passes withCollection instead of the getRalreLinName value.
     */
    private void previewStickerWithFlag(String thumbnail, boolean withCollection) {

        if(TextUtils.isEmpty(thumbnail))return;

        try {

            if(getPresenter().hasPreview()){
                EventTracker.logEvent("Noti_Pack_Detail_Sticker_Preview");
            }

            List<SimpleSticker> simpleStickers = getPresenter().getStickers();
            List<SimpleSticker> filterSticker = new ArrayList<>();
            int index = -1;
            int selected = 0;
            for (SimpleSticker simpleSticker : simpleStickers) {
                final Uri uri = simpleSticker.getUri();
                if (StringUtils.isStartWith(uri.toString(), "res:/")) continue;
                filterSticker.add(simpleSticker);
                index++;
                if (StringUtils.isSameText(thumbnail, uri.toString())) {
                    selected = index;
                }
            }
            final OnlineStickerPack onlinePack = getPresenter().getPack();

            StickerPreviewActivity.launchPreviewWithCollection(this, selected, filterSticker,
                    onlinePack != null, onlinePack != null && onlinePack.getAnim() == 1, "PackDetail",
                    onlinePack != null ? onlinePack.getIsHD() : -1,
                    onlinePack != null ? onlinePack.getAnim() : -1,
                    onlinePack != null && onlinePack.getAuthorInfo() != null && Objects.equals(onlinePack.getAuthorInfo().getId(), UserCenter.getInstance().getUserId()),
                    withCollection);
        } catch (Exception e) {
            Logger.log("StylePack", e.getMessage());
        }
    }

    /**
     * The "making link" progress dialog is shown here, the link is built off the UI thread in
     * shareStylePack, and that method dismisses the dialog again on the main looper.
     */
    private void shareLink() {
        ProgressDialog.builder(this).setMessage(AppContext.getContext().getResources().getString(R.string.making_link)).show();
        ThreadUtils.runInBackground(this::shareStylePack);
    }

    /**
     * Opens the download dialog unless one is already open, or the no-water ad model exists and
     * reports no ad available. downloadSource may be null, as from showRetry. The close, primary,
     * secondary and later buttons route to onDialogDismiss, onDialogRetry, onDialogDownloadAll and
     * onDialogSeeMore.
     */
    private void showDownloadDialog(DownloadHelper.OperateType downloadSource) {
        // Cleared before the early returns, so even a refused open drops a pending battery prompt.
        needRefresh = false;
        if (downloadDialog != null) return;
        if(noWaterAdModel != null && !noWaterAdModel.isAdAvailable()) return;
        Logger.log("StylePack", "showDownloadDlg page hashcode = "+hashCode());
        downloadDialog = SimulateDownloadDialog.Companion.newInstance(SimulateDownloadDialog.Type2.STYLE);
        downloadDialog.setActiveBtnVisible(isOnline);
        downloadDialog.setDownloadSource(downloadSource);
        final OnlineStickerPack pack = getPresenter().getPack();
        if(pack != null){
            downloadDialog.setTgChannel(pack.getTelegramName());
        }

        downloadDialog.setOnCloseCallback(this::onDialogDismiss);
        downloadDialog.setOnPrimaryClick(this::onDialogRetry);
        downloadDialog.setOnSecondaryClick(this::onDialogDownloadAll);
        downloadDialog.setOnLaterClick(this::onDialogSeeMore);
        downloadDialog.setPayload(getPresenter().getPack());
        downloadDialog.setShareLink(getPresenter().getPackTitle());
        downloadDialog.show(getSupportFragmentManager(), "simulate_dialog");
    }


    /**
     * The model is scoped to this activity, observed for ad, delay and loading changes, tied to
     * the lifecycle, and bound to this page's hash code. Called early in onCreate, before the
     * presenter loads data.
     */
    private void initViewModel() {
        noWaterAdModel = new ViewModelProvider(this).get(NoWaterAdViewModel.class);
        NoWaterAdBinder.observeAd(this, noWaterAdModel);
        NoWaterAdBinder.observeDelay(this, noWaterAdModel);
        NoWaterAdBinder.observeLoading(this, noWaterAdModel);
        getLifecycle().addObserver(noWaterAdModel);
        noWaterAdModel.bindPage(hashCode());
    }

    /**
     * Despite the name, it rebuilds the add-button guide: it clears the gesture overlay and shows
     * the guide again on pendingView. It does nothing when the overlay has no children or no
     * anchor was recorded yet.
     */
    private void clearAdView() {

        if (gestureParent.getChildCount() < 1) return;

        if (pendingView == null) return;
        gestureParent.removeAllViews();
        GuideGesture.INSTANCE.showAddBtnGuide(StylePackDetailsActivity.this, pendingView, gestureParent, false, new SpotlightListener() {
            @Override
            public void onSpotlightShown() {

            }

            @Override
            public void onSpotlightDismissed() {

            }
        });
    }

    /**
     * The right menu order is share (only when the share action sheet is disabled), collect (only
     * with FeatureFlags), then more. titleBar must already be looked up by initView.
     */
    private void initTitleBar() {

        final TitleBar.MenuItem2 menuItem = new TitleBar.IconMenuItem(this, R.drawable.menu_icon);
        menuItem.setClickListener(this::onMoreClick);
        final View.OnClickListener onClickListener = this::onShareClick;
        TitleBar.MenuItem2 shareIcon = new TitleBar.IconMenuItem(this, R.drawable.icon_detail_share);
        shareIcon.setClickListener(onClickListener);

        final TitleBar.TitleConfig.Builder menuBuilder = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onTitleBack)
                ;
        if (!ConfigLoader.getInstance().isShareActionSheetEnabled()) {
                menuBuilder.addRightMenu(shareIcon);
        }
        collectButton = new TitleBar.IconMenuItem(this, R.drawable.icon_title_collect_pack_no, IoUtils.dp(24.0F), IoUtils.dp(24.0F));
        if (FeatureFlags.INSTANCE.isEnabled()) menuBuilder.addRightMenu(collectButton);

        final TitleBar.TitleConfig config = menuBuilder
                .addRightMenu(menuItem)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build()
                ;
        titleBar.setConfig(config);
        titleBar.setTitle("");

        initTitleBarLeft(titleBar);

    }

    /**
     * Replaces the bar's left area with a custom back and close layout. Back finishes this page,
     * and close returns to home through onCloseClick.
     */
    private void initTitleBarLeft(CustomTitleBar titleBar) {

        LinearLayout leftMenuPannel = titleBar.getLeftMenu();
        leftMenuPannel.removeAllViews();
        View leftViewRoot = LayoutInflater.from(this).inflate(R.layout.sticker_detail_titlebar_left, leftMenuPannel, false);
        AppCompatImageView backBtn = leftViewRoot.findViewById(R.id.back);
        backBtn.setOnClickListener(this::onBackClick);

        AppCompatImageView closeBtn = leftViewRoot.findViewById(R.id.close);
        closeBtn.setVisibility(this.isCloseVisible() ? View.VISIBLE : View.GONE);
        closeBtn.setOnClickListener(this::onCloseClick);

        leftMenuPannel.addView(leftViewRoot);
    }

    private boolean isCloseVisible() {
        return activeCount >= 3;
    }

    /**
     * The sticker adapter and the related-pack adapter are joined in one ConcatAdapter, so related
     * packs scroll directly below the stickers. The sticker adapter's footer is the see-more view,
     * and the header binding heads the related list.
     */
    private void initView() {

        gestureParent = findViewById(R.id.gesture_parent);
        tipsView = findViewById(R.id.style_detail_tips);

        publishBtn = findViewById(R.id.publish_btn);
        publishBtn.setText(R.string.publish_pack);
        addWaBtn = findViewById(R.id.add_wa_btn);

        titleBar = (CustomTitleBar) findViewById(R.id.main_title);
        detailFrame = findViewById(R.id.pack_detail_framelayout);

        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        Logger.log("StylePack", "initView: mRecyclerView inited");

        // Inflated against the RecyclerView for layout params but not attached. It stays hidden
        // until onDetailState has related packs to show.
        headerBinding = PackHeaderBinding.inflate(getLayoutInflater(), recyclerView, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerBinding.container.getLayoutParams();
        layoutParams.setMargins(IoUtils.dp(15.0F), 0, IoUtils.dp(15.0F), IoUtils.dp(6.0F));
        headerBinding.container.setLayoutParams(layoutParams);
        headerBinding.container.setVisibility(View.GONE);
        relatedAdapter = new PackDetailAdapter(getLayoutInflater());
        relatedAdapter.setOnlinePackClickListener(this::onRelatedPackClick);
        relatedAdapter.setLocalPackClickListener(this::onRelatedPackSelect);
        relatedAdapter.setHeaderView(headerBinding.getRoot());
        relatedAdapter.setFooterView(new FrameLayout(this));

        // Item spacing is applied only for three columns, and it is zero when the
        // collection-in-detail config is on.
        if (spanCount == 3) {
            int space = getResources().getDimensionPixelSize(R.dimen.common_3);
            if (ConfigLoader.getInstance().isOpenCollectionInPd()) {
                space = 0;
            }
            recyclerView.addItemDecoration(new SpacingItemDecoration(space, spanCount));
        }

        adapter = new StickerPreviewAdapter<>(getLayoutInflater(), new StickerPreviewAdapter.Listener<ValueExtras>() {
            @Override
            public void onFollowStateChanged(boolean isFollow) {
                // Counting this tap lets updateButtons collapse the grid later. A follow-state of
                // true downloads with no operate type, otherwise it goes through onDownloadClick
                // as a DOWNLOAD. Both run off the UI thread.
                downloadCount++;
                final OnlineStickerPack pack = getPresenter().getPack();
                EventTracker.logEventWithParams("PackDetail_Download_Click", new AnalyticsParams().addPackAuthor(pack).addPortal(getTransPortal()));
                if (isFollow) {
                    ThreadUtils.runInBackground(this::downloadAsyncDefault);
                } else {
                    ThreadUtils.runInBackground(this::downloadOnClick);
                }
            }

            private void downloadAsyncDefault() {
                getPresenter().downloadAsync(null);
            }

            private void downloadOnClick() {
                getPresenter().onDownloadClick(new DownloadParams(DownloadHelper.OperateType.DOWNLOAD, false));
            }

            @Override
            public void onStickerClick(View itemView, ValueExtras item) {
                if (item instanceof BaseStickerItem) {
                    final String thumbnail = ((BaseStickerItem) item).getThumbUrl();
                    EventTracker.logEvent("PackDetail_ImgItem_Click");
                    previewSticker(thumbnail);
                }

                // Checked independently of the sticker branch. The avatar or author view means the
                // item is a PackSelectItem whose author profile is opened.
                if (itemView.getId() == R.id.user_avatar || itemView.getId() == R.id.author) {
                    final OnlineStickerPack onlinePack = ((PackSelectItem) item).getOnlinePack();
                    final User build = onlinePack.getAuthorInfo().buildUser();
                    ContentOpener.openUserProfile(StylePackDetailsActivity.this, build, "PackDetail");
                    EventTracker.logEventWithParams("PackDetail_User_Click", new AnalyticsParams().addAuthor(onlinePack.getAuthorTypeName()));
                }
            }

            @Override
            public void onTabChanged(int position) {

            }

            @Override
            public void onReport() {
                // Ignored once the page has no activity.
                if (getActivity() == null) return;
                getPresenter().openReport();
            }

            @Override
            public void onShareGroupClick(int viewId) {
                getPresenter().sharePack(viewId);
                EventTracker.logEventWithParams("PackDetail_Share_Click", new AnalyticsParams().addParam("pos", "share group btn"));
            }

            @Override
            public void onTrayIconClick() {
                EventTracker.logEvent("PackDetail_AddSticker_Click");
                // Reuses a GarroBexFragment already attached under "pack_detail" instead of
                // stacking a second one. It is kept in updateFragment so request 2333 results can
                // be forwarded to it.
                Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("pack_detail");
                if (fragmentByTag instanceof GarroBexFragment) {
                    updateFragment = (GarroBexFragment) fragmentByTag;
                } else {
                    updateFragment = GarroBexFragment.Companion.newInstance();
                }
                // When the chooser finishes, reloadPackCallback has the presenter reload the pack
                // so the new stickers appear.
                GarroBexFragment.Companion.showForUpdate(updateFragment, getPresenter().getAddedPack(), getSupportFragmentManager(), "pack_detail", "StickerChoose", pack -> reloadPackCallback(pack));
            }

            @Override
            public void addSticker(OnlineSticker sticker, Function0 onAdd) {
                // Collection style 1 opens the preview in collection mode. Otherwise the sticker
                // is bookmarked through the collection picker, or unbookmarked at once. onAdd runs
                // after the picker answers or right after removal, so the item can refresh.
                if (ConfigLoader.getInstance().getPdCollectionStyle() == 1L) {
                    previewStickerWithFlag(sticker.getThumbnail(), true);
                } else {
                    if (!CollectionRepository.getInstance().hasSticker(sticker.getId())) {
                        CollectionRepository.getInstance().showCollectionPickerForSticker(getSupportFragmentManager(), detailFrame, StickerItemMapper.toStickerItem(sticker), (aBoolean, stickers) -> {
                            onAdd.invoke();
                            return null;
                        });
                        EventTracker.logEvent("PackDetail_Bookmark_Click");
                    } else {
                        CollectionRepository.getInstance().removeSticker(sticker.getId(), null);
                        EventTracker.logEvent("PackDetail_unBookmark_Click");
                        onAdd.invoke();
                    }
                }
            }

            private Unit reloadPackCallback(StickerPack pack) {
                getPresenter().reloadPack();
                return Unit.INSTANCE;
            }

        });

        // Must be set after openAdd is parsed in onCreate, which happens before initView.
        adapter.setMine(openAdd);
        adapter.setHeaderView(new FrameLayout(this));

        seeMoreView = getLayoutInflater().inflate(R.layout.view_pack_see_more, recyclerView, false);
        // Hidden at first. updateButtons shows it when the grid collapses, and onSeeMoreClick
        // hides it again.
        seeMoreView.setVisibility(View.GONE);
        seeMoreView.setOnClickListener(this::onSeeMoreClick);

        adapter.setFooterView(seeMoreView);
        recyclerView.setAdapter(new ConcatAdapter(adapter, relatedAdapter));

        // Both post to the UI thread, clear the downloading flag and reset downloadBtn if one was
        // recorded.
        hideUploadProgress();
        hideDownloadProgress();

        adContainer = (ViewGroup) findViewById(R.id.ol_adView);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adLoading = findViewById(R.id.ad_loading);

        // Bottom padding is the navigation bar height plus 50dp, so the last row is not covered by
        // the navigation bar.
        recyclerView.setPadding(IoUtils.dp(3.0F), 0, IoUtils.dp(3.0F), IoUtils.getNavigationBarHeight(this) + IoUtils.dp(50.0F));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.log("Scrolled", "dx = " + dx);
                // Once more than three distinct related positions have been seen, further
                // scrolling does nothing, so the show event is logged at most once per page.
                if(relatedShownPositions.size() > 3) return;
                try {
                    // One position is returned per span, and only the first span's last visible
                    // item is examined.
                    int visiblePosition = layoutManager.findLastVisibleItemPositions(null)[0];
                    Logger.log("ScrollPosition", "position = " + visiblePosition);
                    final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(visiblePosition);
                    if (holder instanceof PackDetailAdapter.PackViewHolder) {
                        // The map works as a set keyed by adapter position, so seeing the same
                        // pack again does not add to the count.
                        relatedShownPositions.put(visiblePosition, visiblePosition);
                        if (relatedShownPositions.size() > 3) {
                            EventTracker.logEvent("PackDetail_Related_Show");
                            Logger.log("ScrollCollect", "满足采集条件了");
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("StylePack", e);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After the recommendation guide has been shown once, idle scrolls no longer try
                // again.
                if (relatedShown) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] ok = layoutManager.findFirstVisibleItemPositions(null);
                    Logger.log("StylePack", "on rv scroll first position = " + ok[0]);

                    int rv1 = ok[0];

                    final RecyclerView.ViewHolder holder = StylePackDetailsActivity.this.recyclerView.findViewHolderForLayoutPosition(rv1);
                    Logger.log("StylePack", "on rv scroll holder type = " + holder.getClass().getSimpleName());
                    if (holder instanceof PackDetailAdapter.PackViewHolder) {
                        // Stores the guide's own return value, so a refused guide is retried on
                        // the next idle state.
                        relatedShown = GuideGesture.INSTANCE.showNoClickedRecommend(holder.itemView);
                    }

                }
            }
        });
    }

    /**
     * WaPacks and PacksState replace the related list and show the header only when the list is
     * non-empty. PacksHolder sets preview packs and leaves the header visibility unchanged.
     */
    private void onDetailState(PackListAdapter state) {
        if (state instanceof PackListAdapter.WaPacks) {
            relatedAdapter.setLocalPacks(((PackListAdapter.WaPacks) state).getWaPacks());
            headerBinding.container.setVisibility(CollectionUtils.isNullOrEmpty(((PackListAdapter.WaPacks) state).getWaPacks()) ? View.GONE : View.VISIBLE);
        } else if (state instanceof PackListAdapter.PacksHolder) {
            relatedAdapter.setPreviewPacks(((PackListAdapter.PacksHolder) state).getPacks());
        } else if (state instanceof PackListAdapter.PacksState) {
            relatedAdapter.setOnlinePacks(((PackListAdapter.PacksState) state).getPacks());
            headerBinding.container.setVisibility(CollectionUtils.isNullOrEmpty(((PackListAdapter.PacksState) state).getPacks()) ? View.GONE : View.VISIBLE);
        }
    }

    private void onCloseClick(View v) {
        // Logs how many detail pages are open before jumping home.
        EventTracker.logEventWithParams("PackDetail_Close", Analytics.newParams().addParam("open_times", "" + activeCount).build());
        openHome();
    }

    private void bindTitleActions() {

        // The presenter calls this listener when the pack changes, and onPackRefresh moves the
        // reload to the main looper.
        getPresenter().setGarroBexListener(this::onPackRefresh);

    }

    private void observeEvents() {

        EventBus.getInstance()
                .observe(RefreshEvent.class)
                .subscribe(new EventObserver<RefreshEvent>() {

                    @Override
                    public void onSubscribe(Disposable handle) {
                        // Adding the handle lets releaseAds end the subscription. The events
                        // themselves are currently ignored in onNext.
                        disposables.add(handle);
                    }

                    @Override
                    public void onNext(@NonNull RefreshEvent event) {

                    }
                });

    }

    /**
     * Returns while the context is invalid or before onCreate has created viewModel. Finishes the
     * page when the presenter holds neither an online nor a local pack. Otherwise it hands both to
     * the view model, observes the related state and starts loading it.
     */
    private void loadData() {

        if (ViewUtils.isContextInvalid(this)) return;

        if (viewModel == null) return;

        final OnlineStickerPack pack = getPresenter().getPack();
        final StickerPack addedPack = getPresenter().getAddedPack();

        if (pack == null && addedPack == null) {
            finish();
            return;
        }

        viewModel.setOnlineStickerPack(pack);
        viewModel.setStickerPack(addedPack);
        viewModel.getRelatedLiveData().observe(this, this::onDetailState);
        viewModel.loadPackRelatedLiveData();
    }


    private void onShareClick(View view) {
        // Debounced so a quick double tap does not build two share links.
        if (ViewUtils.isDebouncedClick(view)) return;
        shareLink();
        EventTracker.logEvent("PackDetail_Share_Click");
    }

    /**
     * Guide bookkeeping read in onDestroy and the scroll listener: relatedShown stops further
     * recommend-guide attempts, relatedClicked records that a related online pack was opened, and
     * relatedShownPositions collects distinct related positions seen.
     */
    private boolean relatedShown = false;
    private boolean relatedClicked = false;
    private final Map<Integer, Integer> relatedShownPositions = new HashMap<>();

    private Unit onRelatedPackClick(OnlineStickerPack pack) {
        relatedClicked = true;
        EventTracker.logEventWithParams("PackDetail_Related_Select", Analytics.newParams().addParam("author", pack.getAuthorTypeName()).build());
        ContentOpener.openPack(this, pack, "related");
        return Unit.INSTANCE;
    }

    /**
     * Local related packs are not opened directly but converted by addToWhatsApp.
     */
    private Unit onRelatedPackSelect(PackInfo pack) {
        EventTracker.logEvent("PackDetail_Related_Select");
        addToWhatsApp(pack);
        return Unit.INSTANCE;
    }

    /**
     * Runs off the UI thread and needs at least three stickers with none null, otherwise it shows
     * a toast. The new identifier is "wa_" plus a hash of the pack identifier joined with the user
     * id, so the same pack gives the same identifier for the same user. Each sticker carries its
     * source path, and the first sticker's path decides whether the pack is animated.
     */
    private void addToWhatsApp(PackInfo pack) {
        ThreadUtils.runInBackgroundDelayed(new BackgroundTask() {
            @Override
            public void run() {
                if (!CollectionUtils.isNullOrEmpty(pack.getStickers()) && pack.getStickers().size() >= 3) {
                    for (PackSticker sticker : pack.getStickers()) {
                        if (sticker == null) {
                            ToastUtils.showShortText(AppContext.getContext(), "sticker count less then 3 or pack stickers not found");
                            return;
                        }
                    }
                    final String identifier = "wa_" + IoUtils.hashString(pack.getIdentifier() + UserCenter.getInstance().getUserId());
                    final ArrayList<Sticker> stickers = new ArrayList<>();
                    for (PackSticker sticker : pack.getStickers()) {
                        Sticker sticker1 = new Sticker(sticker.getId(), new ArrayList<>());
                        sticker1.getExtras().putExtra("src_path", sticker.getPath());
                        stickers.add(sticker1);
                    }
                    StickerPack stickerPack = new StickerPack(pack.getName(), "", stickers);
                    stickerPack.setIdentifier(identifier);
                    stickerPack.setPublisher(pack.getPublisher());
                    stickerPack.setAnimatedStickerPack(BitmapUtils.isAnimatedPath(pack.getStickers().get(0).getPath()));
                    stickerPack.getExtras().putExtra("from", "wa");
                    ContentOpener.openStylePack(StylePackDetailsActivity.this, stickerPack, pack.getIdentifier(), "wa_pack_list");
                    return;
                }
                ToastUtils.showShortText(AppContext.getContext(), "sticker count less then 3 or pack stickers not found");
            }
        }, 0L);
    }

    private void onSeeMoreClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) return;
        // Expands the grid, then hides the footer if the adapter now reports all items shown.
        adapter.setShowAll(true);
        seeMoreView.setVisibility(adapter.isShowAll() ? View.GONE : View.VISIBLE);
    }

    private void onLaunchResult(ActivityResult result) {
        if (result.getResultCode() == 222) {
            finish();
        }
    }

    /**
     * Types are 0 add, 1 upload, 2 share and 3 download. Upload and download are ignored while
     * another transfer is running and record the button so progress callbacks can drive it. Add
     * and share leave downloadBtn unchanged.
     */
    private void onDownloadBtnClick(int type, ProgressBtn button, View v) {

        switch (type) {
            case 0: //add
                getPresenter().addPack();
                EventTracker.logEvent("PackDetail_Add_Click");
                break;
            case 1: //upload
                if (downloading) return;
                downloadBtn = button;
                getPresenter().launchUploadPack();
                EventTracker.logEvent("PackDetail_Upload_Click");
                break;
            case 2: //share
                getPresenter().sharePack(R.id.wa_share_btn);
                EventTracker.logEventWithParams("PackDetail_Share_Click", Analytics.newParams().addParam("pos", "share btn").build());
                break;
            case 3: //download
                if (downloading) return;
                downloadBtn = button;
                getPresenter().downloadAsync(null);
                EventTracker.logEvent("PackDetail_Download_Click");
                break;
        }

    }

    /**
     * State for showRecommendTips: firstLayout is true until the first guide is shown, lastVisible
     * is the last degrade value, and pendingView is the guide's anchor.
     */
    private boolean firstLayout = true;
    private boolean lastVisible;
    private View pendingView;


    StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);


    private GarroBexFragment updateFragment = null;


    /**
     * The button is hidden when the feature flag is off, there is no online pack, or the signed-in
     * user authored the pack. Otherwise the icon reflects whether the pack is already cloned into
     * the collection, and taps toggle that state.
     */
    private void updateCollectButton() {

        if (!FeatureFlags.INSTANCE.isEnabled() || getPresenter().getPack() == null) {
            collectButton.createView().setVisibility(View.GONE);
        } else {
            final OnlineStickerPack pack = getPresenter().getPack();
            if(pack.getAuthorInfo() != null && Objects.equals(pack.getAuthorInfo().getId(),UserCenter.getInstance().getUserId())) {
                collectButton.createView().setVisibility(View.GONE);
                return;
            }
            if (CollectionRepository.getInstance().isCloned(pack.getIdentifier())) {
                ((ImageView) collectButton.createView()).setImageResource(R.drawable.icon_title_collect_pack);
            } else {
                ((ImageView) collectButton.createView()).setImageResource(R.drawable.icon_title_collect_pack_no);
            }
            collectButton.setClickListener((view) -> onCollectClick(pack, view));
        }
    }

    /**
     * Toggles the cloned copy of the pack. A new clone stores every sticker with the pack's anim
     * value and its size-0 thumbnail. Icon and toast updates are posted to the button view, so
     * they run after the current click handling on the main thread.
     */
    private void onCollectClick(OnlineStickerPack pack,View view) {
        if (CollectionRepository.getInstance().isCloned(pack.getIdentifier())) {
            CollectionRepository.getInstance().removeClonedPack(pack.getIdentifier());
            collectButton.createView().post(this::onUncollected);
            EventTracker.logEvent("PackDetail_unCollections_Click");
        } else {
            boolean anim = pack.getAnim() == 1;
            final List<OnlineStickerPack.Sticker> stickers = pack.getStickers();
            final List<app.collection.Sticker> list = new ArrayList<>();
            for (OnlineStickerPack.Sticker sticker : stickers) {
                list.add(new app.collection.Sticker(sticker.getId(), pack.getAnim(), sticker.getThumbWithSize(0)));
            }
            CollectionRepository.getInstance().cloneCollection(pack.getIdentifier(), pack.getName(), anim, list);
            EventTracker.logEvent("PackDetail_Collections_Click");
            collectButton.createView().post(this::onCollected);
        }
    }

    private void onCollected() {
        ((ImageView) collectButton.createView()).setImageResource(R.drawable.icon_title_collect_pack);
        // Lets the grid redraw per-sticker collection marks after the whole pack was added.
        adapter.refreshCollection();
        ToastUtils.showShortText(this, StylePackDetailsActivity.this.getString(R.string.added_to_your_favorites));
    }

    private void onUncollected() {
        ((ImageView) collectButton.createView()).setImageResource(R.drawable.icon_title_collect_pack_no);
        adapter.refreshCollection();
    }

    /**
     * Smoothly scrolls so the related packs come into view. The target offset is header height
     * plus rows times (item height + 6dp) plus the see-more height plus 10dp, and the scroll
     * covers the difference from the current offset. With a 200px header, 300px items, 6dp = 18px,
     * 10dp = 30px, no footer and 4 rows, the target is 200 + 318*4 + 30 = 1502px. From offset 400
     * that scrolls by 1102px.
     */
    private void scrollToRecommend() {

        Logger.log("StylePack", "positionToRecommend: run  ");


        columnCount = stickerCount % spanCount > 0 ? stickerCount / spanCount + 1 : stickerCount / spanCount;

        final int seeMoreViewHeight = seeMoreView.getMeasuredHeight();

        if (!adapter.isShowAll()) {
            // A collapsed grid is counted as two rows, regardless of how many stickers exist.
            columnCount = 2;
        }

        Logger.log("StylePack", "positionToRecommend: isExpand " + adapter.isShowAll());
        Logger.log("StylePack", "positionToRecommend: headerHeight : " + adapter.getHeaderHeight() + " itemHeight : " + adapter.getItemHeight() + " seeMoreViewHeight : " + seeMoreViewHeight);

        int totalScrollY = adapter.getHeaderHeight() + (adapter.getItemHeight() + IoUtils.dp(6.0F)) * columnCount + seeMoreViewHeight + IoUtils.dp(10.0F);
        Logger.log("StylePack", "positionToRecommend total scroll y = " + totalScrollY + " column count = " + columnCount);

        // Opens a non-touch nested scroll on the vertical axis before the programmatic smooth
        // scroll starts.
        recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);

        recyclerView.smoothScrollBy(0, totalScrollY - recyclerView.computeVerticalScrollOffset());
    }

    @Override
    protected void releaseAds() {
        // Destroys the banner ad data, releases its container and clears the event subscriptions
        // when ads are released.
        super.releaseAds();
        AdRenderer.destroy(adData);
        AdViewUtils.releaseView(adContainer);
        disposables.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to WhatsAppHelper first. Request 200 is then mapped onto the download
        // dialog, where cancelled and OK become CANCEL and SUCCESS.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                onDownloadState(DownloadHelper.DownloadState.CANCEL);
            } else if (resultCode == RESULT_OK) {
                onDownloadState(DownloadHelper.DownloadState.SUCCESS);
                // Marks that the next dialog dismiss may show the battery optimisation prompt.
                needRefresh = true;
            }
        }
        if (requestCode == 2333) {
            if (updateFragment != null) {
                updateFragment.onActivityResult(requestCode, resultCode, data);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The call order matters: push the page hash, create the ad model, read openAdd before
        // initView uses it, build views and title bar, restore view-model state, pass portal and
        // pack id, then register the refresh listener before initData so no refresh is missed.
        // updateCollectButton comes last because it needs the loaded pack.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pack_details_style);

        // Paired with the pop in onDestroy.
        PageStackRecorder.INSTANCE.push(hashCode());

        initViewModel();

        setPageName("PackDetail");

        statusBar.setStatusBarColor(R.color.transparent);


        Intent intent = getIntent();

        // Only the exact value "openAdd" turns the flag on, and it also enables auto refresh in
        // the presenter.
        if (intent != null && intent.hasExtra("isOpenAdd")) {
            String openaddWay = intent.getStringExtra("isOpenAdd");
            if (openaddWay != null) {
                openAdd = openaddWay.equals("openAdd");
                Logger.log("StylePack", "onCreate: is Open AddItem " + openAdd);
                getPresenter().setAutoRefresh(openAdd);
            }
        }

        initView();
        initTitleBar();

        // Incremented after initTitleBar, so this page is not counted in its own close-button
        // decision.
        activeCount++;

        viewModel = new ViewModelProvider(this).get(PackDetailViewModel.class);
        // Restores what onSaveInstanceState stored, before the portal and pack id are applied.
        viewModel.restoreState(savedInstanceState);

        if (intent != null) {
            portal = intent.getStringExtra("trans_pack_portal");
            getPresenter().setSearchText(portal);
            viewModel.setPortal(intent.getStringExtra("trans_pack_portal"));
        }

        if (intent != null && intent.hasExtra("TRANS_OBJ_PRE_LOCAL_ID")) {
            viewModel.setPackId(intent.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID"));
        }

        bindTitleActions();

        getPresenter().initData("trans_pack_data");

        AppInitializer.init();
        observeEvents();
        getPresenter().onBind();
        viewModel.recheckWAAppStatus();
        updateCollectButton();

    }




    @Override
    protected void onDestroy() {
        // When the last detail page closes, the scroll guide is recorded if this page saw no
        // related packs and reset otherwise. The click guide is recorded if no related pack was
        // opened and reset otherwise. Only the closing page's own fields are consulted.
        activeCount--;
        Logger.log("StylePack", "clicked recommend = $clickedRecommend");
        if (activeCount == 0) {
            if (relatedShownPositions.isEmpty()) {
                GuideGesture.INSTANCE.recordScrollGuide();
            } else {
                GuideGesture.INSTANCE.resetScrollCount();
            }
            if(!relatedClicked){
                GuideGesture.INSTANCE.recordClickedGuide();
            }else{
                GuideGesture.INSTANCE.resetClickedCount();
            }
        }
        super.onDestroy();
        PageStackRecorder.INSTANCE.pop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made on other screens, such as adds or deletes, show
        // up here. Reported packs are filtered out of the related list too.
        getPresenter().reloadPack();
        getPresenter().loadPackCount();
        if (relatedAdapter != null) {
            relatedAdapter.filterReportedPacks();
        }
    }

    @Override
    public void onAction(@NonNull String option) {
        // "Block" reports the pack and closes the page unless the context is already invalid.
        // "Report" only opens the report screen.
        switch (option) {
            case "Block":
                getPresenter().reportPack();
                if (ViewUtils.isContextInvalid(this)) return;
                finish();
                break;
            case "Report":
                getPresenter().openReport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and restored by restoreState in onCreate.
        viewModel.saveState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public StickerPreviewAdapter getDetailController() {
        return adapter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Starts an upload: marks a transfer as running, which blocks further upload or download
        // taps, and starts the button's progress animation.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.log("StylePack", "uploadStart: ");
                setDownloading(true);
                if (downloadBtn != null)
                    downloadBtn.animateProgress(1000, 950, 3500);
            }
        }, 0L, 0L);
    }

    @Override
    public void showRetry() {

        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // The dialog is opened with no operate type if it is not visible. If
                // showDownloadDialog refuses, downloadDialog stays null and no error is shown.
                if (downloadDialog == null || downloadDialog.getDialog() == null || !downloadDialog.getDialog().isShowing()) {
                    showDownloadDialog(null);
                }
                if (downloadDialog != null) downloadDialog.showOops();
            }
        }, 0L, 0L);
    }

    @Override
    public void clearStickers() {
        // Upload success: fills the button, resets it through hideUploadProgress, refreshes the
        // presenter UI and rebuilds the add-button guide.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.log("StylePack", "uploadSucc: ");
                if (downloadBtn != null)
                    downloadBtn.setProgress(1000);
                hideUploadProgress();
                getPresenter().refreshUI();
                clearAdView();
            }
        }, 0L, 0L);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindPackInfo(String title, String subtitle, Uri iconUri, String authorName, List<SimpleSticker> stickers, String publisher, String description, String telegramName, String ralreLin, int fan, int view, int share, String[] tags, Rating rating) {

        // When the pack has a link from TelegramHelper, a copy of the list gets one extra entry
        // with that link as its uri, so the presenter's list stays untouched. A parse failure
        // falls back to the original list. Row and sticker counts include the extra entry: 30
        // stickers plus the link give 31, which is 11 rows with 3 columns.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {

                List<SimpleSticker> userStickers;
                final String telegramLink = TelegramHelper.getTelegramLink(getPresenter().getPack());
                if (!TextUtils.isEmpty(telegramLink)) {
                    try {
                        userStickers = new ArrayList<>(stickers);
                        Uri parse = Uri.parse(telegramLink);
                        userStickers.add(new SimpleSticker(null, parse, false, false));
                    } catch (Exception e) {
                        userStickers = stickers;
                    }
                } else {
                    userStickers = stickers;
                }
                Logger.log("StylePack", "updata: sticker:" + userStickers.toString());

                userStickers.size();
                if (!userStickers.isEmpty()) StringUtils.isStartWith(userStickers.get(0).toString(), "res:/");

                adapter.setStickers(userStickers, iconUri);
                Logger.log("StylePack", "adapter size = " + userStickers.size());
                columnCount = userStickers.size() % spanCount > 0 ? userStickers.size() / spanCount + 1 : userStickers.size() / spanCount;
                stickerCount = userStickers.size();
                getPresenter().refreshHeaderItem();
            }
        }, 0L, 0L);
    }

    @Override
    public void setBusy(boolean isBusy) {

        // Reports a delete result: true shows success and finishes the page, false shows the
        // failure toast and stays.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                if (isBusy)
                    ToastUtils.showShortText(AppContext.getContext(), "Delete Success");
                else
                    ToastUtils.showShortText(AppContext.getContext(), "Delete failed");
                if (isBusy)
                    StylePackDetailsActivity.this.finish();
            }
        }, 0L, 0L);

    }

    @Override
    public void hideContent() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Only a visible download dialog is switched to its connecting state.
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    downloadDialog.showConnecting();
                }

            }
        }, 0L, 0L);
    }

    @Override
    public void showEmpty() {
        // Download failure: resets the button, then shows the failure inside a visible dialog, or
        // otherwise a snackbar whose Retry starts the download again with no operate type.
        ThreadUtils.runOnUi(new UiTask() {

            private void retry(View view) {
                getPresenter().downloadAsync(null);
            }

            @Override
            public void run() {
                Logger.log("StylePack", "downloadFailed: ");
                hideDownloadProgress();
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    downloadDialog.showFail();
                    getPresenter().refreshUI();
                    return;
                } else {
                    SnackBarUtils.alert(getActivity())
                            .withMessage("Download Failed")
                            .withActionMessage("Retry")
                            .withOnClickListener(this::retry)
                            .show();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void dismissProgress() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // The progress dialog is dismissed after a 500ms delay.
                ProgressDialog.dismissDelayed(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    @NonNull
    @Override
    public String getCode() {
        // Share sheet host callback for the pack's short code.
        return getPresenter().getPackShortId();
    }

    @Nullable
    @Override
    public File getImageFile() {
        return getPresenter().buildShareFile();
    }

    @Override
    public void updateProgress(long index, long progress) {
        // Scales the ratio onto the button's 0 to 1000 range. For example, index 3 of 12 sets 250.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.log("StylePack", "downloadProgress: ");
                if (downloadBtn != null)
                    downloadBtn.setProgress((int) (index * 1.0f / progress * 1000.0f));
            }
        }, 0L, 0L);
    }

    @Override
    public void updateSize(long index, long progress) {
        // Same 0 to 1000 scaling as updateProgress, used for upload progress.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.log("StylePack", "uploadProgress: ");
                if (downloadBtn != null)
                    downloadBtn.setProgress((int) (index * 1.0f / progress * 1000.0f));
            }
        }, 0L, 0L);
    }

    private void onDialogAddWa() {
        // Re-runs the download with ADD_WA as the operate type.
        getPresenter().downloadAsync(DownloadHelper.OperateType.ADD_WA);
    }

    private static Unit showShareSheet(ShareSheetDialogFragment fragment) {
        // Sets up the ready share sheet with collection and ad rendering under placement "pdd1".
        ShareSheetExtensionKt.setupCollectAndADRender(fragment, "pdd1");
        return Unit.INSTANCE;
    }

    private Unit onShareSheetClick(String action) {

        // The copied action text is ignored. Only a share operation is reported, and only for an
        // online pack with a non-empty identifier.
        OnlineStickerPack pack = getPresenter().getPack();
        if(pack != null && !StringUtils.isEmpty(pack.getIdentifier())){
            OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.SHARE);
        }

        return Unit.INSTANCE;
    }

    private File getShareFile() {
        return getPresenter().buildShareFile();
    }

    /**
     * downloadCount counts download taps in the grid and dialog, and updateButtons needs it above
     * zero to collapse the grid. seeMoreExpanded makes that collapse happen once per page.
     */
    private int downloadCount;
    private boolean seeMoreExpanded;

    private Unit onDialogDismiss() {
        // Clearing the reference first lets a later download open a new dialog.
        downloadDialog = null;
        if (needRefresh && BatteryOptimizationDialog.shouldShow(this)) {
            BatteryOptimizationDialog.show(getSupportFragmentManager());
        }
        // The remote smooth-recommend setting of 1 scrolls to the related packs after a delay.
        if (StickerPackUiHelper.INSTANCE.getSmoothRecommend().getValue() == 1) {
            scrollToRecommendDelayed();
        }
        return Unit.INSTANCE;
    }

    private Unit onDialogRetry() {
        EventTracker.logEvent("PackDetail_Dlg_Retry_Download");
        // Retries with the dialog's recorded source, which may be null.
        final DownloadHelper.OperateType downloadSource = downloadDialog.getDownloadSource();
        getPresenter().downloadAsync(downloadSource);
        return Unit.INSTANCE;
    }

    private Unit onDialogDownloadAll() {
        // Counts as a download tap, then adds through the presenter off the UI thread.
        downloadCount++;
        ThreadUtils.runInBackground(this::onDialogAddWa);
        return Unit.INSTANCE;
    }

    private Unit onDialogSeeMore() {
        String portal = "Add_succDLG";
        // The portal is "Down_succDLG" when the dialog's source was DOWNLOAD, and "Add_succDLG"
        // for any other or no source.
        if ((downloadDialog != null ? downloadDialog.getDownloadSource() : null) == DownloadHelper.OperateType.DOWNLOAD) {
            portal = "Down_succDLG";
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("portal", portal);
        EventTracker.logEventWithParams("PackDetail_Dlg_Seemore_Click", params);
        downloadDialog = null;
        scrollToRecommendDelayed();
        return Unit.INSTANCE;
    }

    private void scrollToRecommendDelayed() {
        // Runs on the main thread one second later through the RecyclerView's handler.
        recyclerView.postDelayed(this::scrollToRecommend, 1000L);
    }

    @Override
    public void onDownloadUpdate(long progress, String preparing) {

        ThreadUtils.runOnUi(new UiTask() {

            @Override
            public void run() {
                // Shows the preparing text in a progress dialog whose close action logs a cancel
                // and dismisses it. The progress value is not used.
                ProgressDialog.showWithCloseListener(getActivity(), preparing, false, 5000L, this::cancelShare);
            }

            private void cancelShare() {
                // Exceptions from the cancel path are swallowed, so closing the dialog never
                // crashes the page.
                try {
                    EventTracker.logEvent("PackDetail_Share_Cancel");
                    dismissProgress();
                } catch (Exception e) {

                }
            }
        }, 0L, 0L);
    }

    @Nullable
    @Override
    public String getLink() {
        // Share sheet host callback, delegated to the presenter.
        return getPresenter().getShareLink();
    }

    @Override
    public void addSticker(AdWrapper data) {

        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Renders the given ad for this page under placement "pdr1".
                AdRenderer.render(getActivity(), data, "pdr1");
            }
        }, 0L, 0L);
    }

    @Override
    public void removeSticker(AdWrapper data) {

        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Renders a banner into the ad container, unless the container has been disabled.
                // The previous view is released first, and the data is kept so releaseAds can
                // destroy it. Placeholder and loading views are hidden once real content arrives.
                if (!adContainer.isEnabled()) return;
                adData = data;
                AdViewUtils.releaseView(adContainer);
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                adLoading.setVisibility(View.GONE);
                View innerAdView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
                AdRenderer.render(getActivity(), adContainer, innerAdView, data, "pdb1");
            }
        }, 0L, 0L);
    }

    private void onBackClick(View view) {

        finish();

    }

    @Override
    public void showError() {
        // Offers a reward dialog. Claiming loads a reward ad through the presenter, and both
        // buttons close the dialog.
        ThreadUtils.runOnUi(new UiTask() {

            private void onRewardClaimClick(RewardDialog dialog, View view) {
                getPresenter().loadRewardAd();
                dialog.dismiss();
                EventTracker.logEvent("PackDetail_RewardDlg_Reward");
            }

            @Override
            public void run() {
                final RewardDialog rewardDlg = new RewardDialog(getActivity(), false, "PackDetail");
                rewardDlg.setCloseClickListener(view -> onRewardCloseClick(rewardDlg, view));
                rewardDlg.setRewardClickListener(view -> onRewardClaimClick(rewardDlg, view));
                rewardDlg.show();
                EventTracker.logEvent("PackDetail_RewardDlg_Show");
            }
        }, 0L, 0L);
    }

    private static void onRewardCloseClick(RewardDialog dialog, View view) {
        EventTracker.logEvent("PackDetail_RewardDlg_Close");
        dialog.dismiss();
    }

    private void hideUploadProgress() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Clears the transfer flag even when no button was recorded, so new taps are
                // accepted again.
                setDownloading(false);
                if (downloadBtn == null) return;
                downloadBtn.reset();
            }
        }, 0L, 0L);
    }

    private void hideDownloadProgress() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Same reset as hideUploadProgress, used after downloads.
                setDownloading(false);
                if (downloadBtn == null) return;
                downloadBtn.reset();
            }
        }, 0L, 0L);
    }

    public void setDownloading(boolean downloading) {
        // Public because presenter callbacks and UI tasks toggle it. It is volatile so
        // onDownloadBtnClick sees the latest value.
        this.downloading = downloading;
    }


    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(this);
    }


    private void onTitleBack(View ignored) {
        finish();
    }

    @Override
    public void showSticker(AdWrapper data) {

    }

    private void showMoreMenu() {

        // With neither flag set there is nothing to offer, so the tap is ignored. With the action
        // sheet enabled the share sheet is shown with this page as host, otherwise
        // PackMoreMenuDialog is built from the downloaded and uploaded flags.
        if (!isDownloaded && !isUploaded) return;
        if (ConfigLoader.getInstance().isShareActionSheetEnabled()) {
            final ShareSheetDialogFragment fragment = ShareSheetDialogFragment.Companion.newInstance(ShareSheetDialogFragment.ShareType.PACK);
            fragment.setOnReady(() -> showShareSheet(fragment));
            fragment.setOnCopied(this::onShareSheetClick);
            fragment.setHost(this);
            fragment.show(getSupportFragmentManager(), "Share_Sheet");
            EventTracker.logEvent("PackDetail_More_Click");
        } else {
            final PackMoreMenuDialog dialog = PackMoreMenuDialog.factory.create(isDownloaded, false, isUploaded, isUploaded);
            dialog.setOnFirstClick(this::onMenuFirst);
            dialog.setOnSecondClick(this::onMenuSecond);
            dialog.setOnBlockClick(this::onMenuBlock);
            dialog.show(getSupportFragmentManager(), "menu");
        }
    }

    private Unit onMenuFirst() {
        // The first menu entry deletes the pack, and the presenter's delete result arrives through
        // setBusy or bindPack.
        getPresenter().deletePack();
        return Unit.INSTANCE;
    }

    private Unit onMenuSecond() {
        getPresenter().openReport();
        return Unit.INSTANCE;
    }

    private Unit onMenuBlock() {
        getPresenter().reportPack();
        // Finishes only while the context is still valid, after reporting.
        if (!ViewUtils.isContextInvalid(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    private void onPackRefresh() {
        // The presenter may call this from any thread, so the reload is moved to the main looper.
        ThreadUtils.runOnMainLooper(this::loadData);

    }

    private void onMoreClick(View ignored) {

        showMoreMenu();

    }

    private String getRalreLinName() {
        final OnlineStickerPack pack = getPresenter().getPack();
        // Null when there is no online pack, for example for a local-only pack.
        if (pack == null) return null;
        return pack.getRalreLin();
    }


    private void setDownloadBtnState(ProgressBtn btn, int type, boolean showImage, boolean isShare) {

        // A type outside 0..3 falls back to 0, the add action, before it indexes the label table
        // and picks the click action.
        if (type < 0 || type > 3) {
            type = 0;
        }

        // Share shows only an icon when isShare is set. Every other type shows its text label.
        if (type == 2 && isShare) {
            btn.setTextWithIcon("", R.drawable.share_btn_icon);
        } else {
            btn.setText(ShareOptions.shareLabels[type]);
        }

        // showImage decides whether the button can be tapped.
        btn.setEnabled(showImage);

        // Copied into an effectively final local so the lambda can capture the adjusted value.
        int finalType = type;
        btn.setOnClickListener((v) -> onDownloadBtnClick(finalType, btn, v));
    }

    private void setDownloadBtnStateSimple(ProgressBtn btn, int type, boolean showImage) {
        setDownloadBtnState(btn, type, showImage, false);
    }

    private void showShareDialog(String link, OnlineStickerPack pack, StickerPack sp) {
        // Dismisses the "making link" progress dialog first, then stops if the page is gone. The
        // share dialog gets a file supplier plus the online pack and, when present, the local pack
        // and its icon.
        ProgressDialog.dismissCurrent(this);
        if (ViewUtils.isContextInvalid(this)) return;
        final PackDetailShareDialog dialog = PackDetailShareDialog.Companion.newInstance(PackDetailShareDialog.ShareStyle.HD, link);
        dialog.setFileSupplier(this::getShareFile);
        dialog.setOnlinePack(pack);
        if (sp != null) {
            dialog.setPackData(sp, getPresenter().getPackIcon());
        }
        dialog.show(getSupportFragmentManager(), "pd_share_dialog");
    }

    private void shareStylePack() {
        // Runs off the UI thread. A share is reported for any online pack, but the share dialog
        // opens only with both a non-empty link and an online pack. Otherwise only the progress
        // dialog is dismissed. Both results run on the main looper.
        String link = getPresenter().getShareLink();
        OnlineStickerPack pack = getPresenter().getPack();
        if(pack != null){
            OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.SHARE);
        }
        StickerPack sp = getPresenter().getAddedPack();
        if (!StringUtils.isEmpty(link) && pack != null) {
            ThreadUtils.runOnMainLooper(() -> showShareDialog(link, pack, sp));
        } else {
            ThreadUtils.runOnMainLooper(() -> ProgressDialog.dismissCurrent(this));
        }
    }

    @Override
    public void updateButtons(boolean isAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isUGC, int packCount, boolean is_from_editor) {

        // Recomputes every button from the presenter's flags on the UI thread. Online packs hide
        // publish and drop one "res:/" placeholder unless openAdd is set. Offline packs show
        // publish once there are three or more packs, as add when uploaded or not user-made,
        // otherwise as an enabled upload. It also sets the menu flags and may collapse the grid.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {

                Logger.log("StylePack", "updateBtns isAdded=" + isAdded + "; isOnline=" + isOnline + "; isDownloaded=" + isDownloaded + "; isUploaded=" + isUploaded + "; isLiked=" + isLiked + "; isUGC=" + isUGC + "; isFromEditor" + is_from_editor);
                StylePackDetailsActivity.this.isOnline = isOnline;
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    //将下载，添加按钮的可用状态委托downloadDialog
                    if (WhatsAppHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                        // The dialog's active button follows the downloaded state when downloading
                        // is enabled through WhatsAppHelper, and the added state otherwise.
                        downloadDialog.setActiveButton(isDownloaded);
                    } else {
                        downloadDialog.setActiveButton(isAdded);
                    }
                }

                final boolean nextDownloaded;
                final boolean nextUploaded;
                if (isOnline) {
                    publishBtn.setVisibility(View.GONE);
                    for (Object ignored : adapter.getItems()) {
                        Logger.log("StylePack", "updateBtns: " + openAdd);
                        if (ignored instanceof BaseStickerItem && StringUtils.isStartWith(((BaseStickerItem) ignored).getThumbUrl(), "res:/")) {
                            // With openAdd the loop keeps going without removing anything.
                            // Otherwise the break after removal means at most one placeholder is
                            // removed.
                            if (openAdd) continue;
                            adapter.removeItem(ignored);
                            break;
                        }
                    }

                    // Online packs count as downloaded for the menu only when opened from
                    // "local_list". They are offered as uploadable while not yet uploaded.
                    nextDownloaded = isDownloaded && StringUtils.isSameText("local_list", portal);
                    setDownloadBtnStateSimple(publishBtn, 1, false);
                    nextUploaded = !isUploaded;
                } else {
                    if (packCount >= 3) {
                        publishBtn.setVisibility(View.VISIBLE);
                    }
                    if (isUploaded || !isUGC) {
                        setDownloadBtnStateSimple(publishBtn, 0, false);
                    } else {
                        setDownloadBtnStateSimple(publishBtn, 1, true);
                    }
                    // Offline packs offer the downloaded entries only when user-made, and never
                    // the upload entry.
                    nextDownloaded = isUGC;
                    nextUploaded = false;
                }

                StylePackDetailsActivity.this.isDownloaded = nextDownloaded;
                StylePackDetailsActivity.this.isUploaded = nextUploaded;

                final OnlineStickerPack pack = getPresenter().getPack();
                final boolean empty = pack == null || TextUtils.isEmpty(pack.getTelegramName());
                // Collapses the grid once, after a download tap, when the pack is added and the
                // adapter holds more than 9 items, or more than 8 when the pack has a Telegram
                // name.
                if (isAdded && downloadCount > 0 && !seeMoreExpanded && adapter.getItemCount() > (empty ? 9 : 8)) {
                    seeMoreExpanded = true;
                    adapter.setShowAll(false);
                    seeMoreView.setVisibility(View.VISIBLE);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showContent() {
        // Download success: fills and resets the button, then shows success in the dialog unless
        // it was an ADD_WA run and the pack still is not added. In that case the dialog is left as
        // it is.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {

                Logger.log("StylePack", "downloadSucc: ");
                if (downloadBtn != null) downloadBtn.setProgress(1000);
                hideDownloadProgress();

                if (downloadDialog != null) {
                    final DownloadHelper.OperateType operate = downloadDialog.getDownloadSource();
                    Logger.log("StylePack", "download operate = " + operate);
                    if (operate == DownloadHelper.OperateType.ADD_WA && !getPresenter().isAdded()) {

                    } else {
                        downloadDialog.showSuccess(true);
                    }
                }

                getPresenter().refreshUI();
            }
        }, 0L, 0L);
    }

    @Override
    public void setViewCount(int pos) {

        // Upload failure: resets the button and shows a snackbar whose Retry launches the upload
        // again.
        ThreadUtils.runOnUi(new UiTask() {

            private void retry(View view) {
                getPresenter().launchUploadPack();
            }

            @Override
            public void run() {
                Logger.log("StylePack", "uploadFailed: ");
                hideUploadProgress();
                SnackBarUtils.alert(getActivity())
                        .withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(this::retry)
                        .show();
            }
        }, 0L, 0L);
    }

    @Override
    public void setOnActionListener(DownloadHelper.OperateType func) {
        // A download has started: refreshes the UI, marks a transfer as running and animates the
        // button. A visible dialog switches to preparing with the new source, otherwise a dialog
        // is opened for it.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.log("StylePack", "downloadStart: ");
                getPresenter().refreshUI();
                setDownloading(true);
                if (downloadBtn != null)
                    downloadBtn.animateProgress(1000, 950, 3500);
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    downloadDialog.setDownloadSource(func);
                    downloadDialog.showPreparing();
                } else {
                    showDownloadDialog(func);
                }
            }
        }, 0L, 0L);
    }

    public void onDownloadState(DownloadHelper.DownloadState state) {

        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                // Does nothing when no dialog is open, because each state is only shown inside the
                // download dialog.
                if (downloadDialog == null) return;
                switch (state) {
                    case FAIL:
                        downloadDialog.showFail();
                        break;
                    case SUCCESS:
                        // Success is shown as complete when downloading is enabled through
                        // WhatsAppHelper, otherwise according to whether the presenter reports the
                        // pack as added.
                        if (WhatsAppHelper.isWaToDownloadEnabled(Boolean.FALSE)) {
                            downloadDialog.showSuccess(true);
                        } else {
                            downloadDialog.showSuccess(getPresenter().isAdded());
                        }
                        break;
                    case OOPS:
                        downloadDialog.showOops();
                        break;
                    case CANCEL:
                        downloadDialog.cancelAdd();
                        break;
                    case CONNECT:
                        downloadDialog.showConnecting();
                        break;
                    case PREPARE:
                        downloadDialog.showPreparing();
                        break;
                    default:
                        break;
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void bindPack(StickerPack pack, boolean isAdded) {
        // Asks for delete confirmation in a dialog that cannot be cancelled by tapping outside.
        // Both buttons log the is_added value, and only the right button lets the presenter finish
        // the delete through onDeleteSuccess.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                final MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.del_pack_tip));
                dialog.setCancelable(false);
                dialog.setLeftClickListener(view -> onCancelClick(isAdded, dialog, view));
                dialog.setRightClickListener(view -> onSubmitClick(isAdded, dialog, view));
                dialog.show();
            }

            private static void onCancelClick(boolean isAdded, MessageDialog dialog, View view) {
                EventTracker.logEventWithParams("PackDetail_Del_Cancel", Analytics.newParams().addParam("is_added", String.valueOf(isAdded)).build());
                dialog.dismiss();
            }

            private void onSubmitClick(boolean isAdded, MessageDialog dialog, View view) {
                EventTracker.logEventWithParams("PackDetail_Del_Submit", Analytics.newParams().addParam("is_added", String.valueOf(isAdded)).build());
                dialog.dismiss();
                getPresenter().onDeleteSuccess();
            }
        }, 0L, 0L);
    }

}
