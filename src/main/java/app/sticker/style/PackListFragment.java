/*
 * Shows a pull-to-refresh list of online sticker packs with an optional header, and handles taps,
 * likes, reports and shares on them. Every load goes through loadPacks, which runs a
 * LoadPacksTask. Its callback tasks wrap and filter the packs and then call showPreview,
 * showLoadedPacks or showLoadFailed, which update packAdapter. The views and the adapter exist
 * only after initViews runs in onViewCreated. The bus subscription made in onCreate is disposed in
 * onDestroy.
 */
package app.sticker.style;

import sticker.cloud.UgcPackHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sticker.adapter.StickerBaseAdapter;
import sticker.adapter.StickerWrapperAdapter;

import app.ad2.AdConfig;

import ad.manager.AdManager;

import app.analytics3.Analytics;

import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;

import app.AppContext;

import ads.callback.ListCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PlConfig;

import app.config.ConfigLoader;

import app.core.StickerConfig;

import app.deeplink2.DynamicLinks;

import app.dialog2.MessageDialog;
import app.dialog2.ProgressDialog;

import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;

import exposure.ExposureTracker;

import app.extensions.FragmentExtensionsKt;

import app.feed.ValueExtras;

import app.ad.FeedAdHelper;

import sticker.helper.UserFollowHelper;
import sticker.helper.WhatsAppHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerLargeItem;
import app.ui.item.OnlineStickerPackItem;
import app.ui.item.TextItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.packadapter.PackBaseAdapter;

import app.util2.Logger;

import app.content.ContentOpener;

import org.xml.sax.XMLReader;

import prefs.Preferences;

import app.sticker2.StoreNavigator;

import app.callback.OpenTabListener;

import app.base.BaseFragment;

import app.tags.TagUtils;

import app.tag.ui.TagRecommendView;

import task.BackgroundTask;
import task.UiTask;

import analytics2.EventParams;
import analytics2.EventTracker;

import app.util.DebugUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import kotlin.Unit;

/**
 * Subclasses can set a portal, skip the built-in header, or adjust the adapter through getPortal,
 * hasCustomHeader and onAdapterCreated.
 */
public class PackListFragment extends BaseFragment {

    /**
     * LoadPacksTask and the result tasks in this package read this adapter directly. It stays null
     * until initViews runs.
     */
    StickerWrapperAdapter packAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    private RecyclerView recyclerView;
    private StickerBaseAdapter headerAdapter;

    /**
     * Used in event names, so the default 3 gives Packs_Online_S3_Succ and Packs_Online_S3_Failed.
     * It is also passed to the pack API on every load.
     */
    int screenIndex = 0x03;
    /**
     * Read by LoadPacksTask on every load and passed to the pack API.
     */
    boolean forceRefresh = false;

    /**
     * Holds the bus subscription. subscribeEvents replaces it and unsubscribeEvents sets it back
     * to null.
     */
    private CompositeDisposable disposables;

    /**
     * Only a value above 0 overrides the adapter item style. The default -1 leaves the config
     * style in place.
     */
    private int headerStyle = -1;
    /**
     * Set by setLoading. While it is false, bus events other than code 400 are ignored.
     */
    private boolean visibleToUser = false;
    /**
     * Routes row taps and operations. Codes 2 and 4 go to handlePackAction, code 3 opens the
     * report dialog and code 5 opens the author profile. Any other code opens the pack, the same
     * as a tap.
     */
    private final PackBaseAdapter.ItemActionListener<OnlineStickerPackItem> packItemListener = new PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>() {
        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            onPackClicked(item.getValue(), "item");
        }

        @Override
        public void onItemShow(OnlineStickerPackItem item) {
        }

        @Override
        public void onItemOperate(int operation, OnlineStickerPackItem item) {
            // 2 = like, 3 = report, 4 = share, 5 = open author profile
            switch (operation) {
                case 2:
                case 4:
                    handlePackAction(operation, item);
                    break;
                case 3:
                    showReportDialog(item);
                    break;
                case 5:
                    // The tap does nothing unless both the author info and the user built from it
                    // are non-null.
                    if (item.getValue().getAuthorInfo() != null && item.getValue().getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserProfile(getActivity(), item.getValue().getAuthorInfo().buildUser(), "PackList");
                        EventTracker.logEvent("Packs_Online_Item_User_Click");
                    }
                    break;
                default:
                    onPackClicked(item.getValue(), "download");
                    break;
            }
        }

        // Opens the pack and logs the click with the fixed portal for_you and the author type
        // name.
        private void onPackClicked(OnlineStickerPack pack, String from) {
            ContentOpener.openPack(getActivity(), pack, "online_list");
            EventTracker.logEventWithParams("Packs_Online_Item_Click", Analytics.newParams()
                    .put("portal", "for_you")
                    .put("author", pack.getAuthorTypeName())
                    .build());
        }
    };

    /**
     * Removes reported, already downloaded and blocked-author packs from the list.
     */
    final void filterHiddenPacks(List<ValueExtras> items) {
        // The report ids, the download list and the blocked author ids are each read once per
        // call, not once per item.
        String[] reportIds = Preferences.getInstance().getStringArray("report_pack_ids");
        // Matches are collected here and removed after the loop, because removing from items while
        // iterating it would throw ConcurrentModificationException.
        List<ValueExtras> reportPack = new ArrayList<>();
        List<String> downloadPack = UgcPackHelper.getAvailableDownloads();
        List<String> blockUser = UserFollowHelper.getReportedUserIds();
        for (ValueExtras item : items) {
            // Only pack items that hold an OnlineStickerPack are checked. Ads, text items and any
            // other entries always stay.
            if (!(item instanceof OnlineStickerPackItem)) {
                continue;
            }

            if (!(item.getValue() instanceof OnlineStickerPack)) {
                continue;
            }

            OnlineStickerPack op = (OnlineStickerPack) item.getValue();
            String identifier = op.getIdentifier();
            // This one fixed identifier is always kept, whatever the report, download or block
            // lists contain.
            if (StringUtils.isSameText(identifier, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                continue;
            }

            // A pack is dropped if its identifier is in report_pack_ids or in the download list.
            // Failing that, it is dropped only when its author id is non-empty and appears among
            // the blocked ids.
            if (Arrays.asList(reportIds).contains(identifier) || downloadPack.contains(identifier)) {
                reportPack.add(item);
            } else if (op.getAuthorInfo() != null && !StringUtils.isEmpty(op.getAuthorInfo().getId())
                    && blockUser.contains(op.getAuthorInfo().getId())) {
                reportPack.add(item);
            }
        }

        // The list is changed in place, and callers show or redraw it afterwards.
        items.removeAll(reportPack);
    }

    /**
     * Serves as the image getter for Html.fromHtml, so every image in the banner title gets the
     * same right-arrow drawable. setBounds is required because a drawable placed in text without
     * bounds is drawn at zero size.
     */
    private Drawable createBannerArrow(String name) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.banner_arrow_right);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private static void handleHtmlTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

    }

    /**
     * Runs only when the default style reports isStyle(). It reveals the banner, renders the title
     * as HTML, plays the bundled animated image and creates headerAdapter for the horizontal list.
     * If it does not run, headerAdapter stays null.
     */
    private void setupAnimBanner(View anchor) {
        if (!StickerConfig.defaultStyle.isStyle()) {
            return;
        }

        View banner = anchor.findViewById(R.id.anim_banner);
        anchor.findViewById(R.id.anim_container).setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);

        TextView tvTitle = anchor.findViewById(R.id.banner_tv);
        // The title's own layout text is parsed again as HTML, so it may contain markup and image
        // tags, and each image tag becomes the arrow.
        tvTitle.setText(Html.fromHtml(tvTitle.getText().toString(), this::createBannerArrow, PackListFragment::handleHtmlTag));

        SimpleDraweeView ivBanner = anchor.findViewById(R.id.banner_image);
        DraweeController controller;
        controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri("asset:///anim_banner.webp")
                .build();
        ivBanner.setController(controller);

        RecyclerView recyclerView = anchor.findViewById(R.id.anim_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Header sticker results from loadHeaderStickers reach the screen only through the
        // headerAdapter assigned here.
        recyclerView.setAdapter(headerAdapter = new StickerBaseAdapter<>(getLayoutInflater(), new StickerBaseAdapter.ItemListener2() {
            @Override
            public void onItemClick(View view, BaseStickerItem item) {
                EventTracker.logEvent("Main_Anim_Pack_Header_Item_Click");
                ContentOpener.openStickerDefault(view.getContext(), item.getId(), false, "online");
            }

            @Override
            public void onItemAction(View view, BaseStickerItem item) {

            }
        }));

        // The more button and the banner share one listener. It asks a parent fragment that
        // implements OpenTabListener to switch to the animate tab.
        View.OnClickListener clickListener = this::onAnimBannerClick;
        anchor.findViewById(R.id.more_btn).setOnClickListener(clickListener);
        banner.setOnClickListener(clickListener);
    }

    /**
     * Does nothing when hasCustomHeader is true. Otherwise it uses a tag recommendation view if a
     * pack tag matches the tab name, and the styled banner header if none does.
     */
    private void initHeaderView() {
        if (hasCustomHeader()) {
            return;
        }

        Logger.i("Main.Pack.Online", "initHeaderView: " + getTabName());
        TagConfig tagConfig = TagUtils.INSTANCE.findTag("pack", getTabName());
        if (tagConfig != null) {
            // Recorded so that onResume logs Tag_Tab_Show each time the tab is shown.
            hasTagHeader = true;
            TagRecommendView tagView = new TagRecommendView(requireContext());
            tagView.setTagConfig(tagConfig);
            tagView.setPortal("Pack");
            tagView.buildLayout();
            packAdapter.init(tagView);
        } else {
            View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_style_pack, null);
            packAdapter.init(headerView);
            setupAnimBanner(headerView);
            packAdapter.init(headerView);
        }
    }

    private boolean hasTagHeader = false;
    /**
     * Builds the list, the adapter, the footer listener and the header. It must run before any
     * load, because the loading and result methods use these fields directly.
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.avi);

        refreshLayout = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.sticker_pack_list);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setColorScheme(refreshLayout);

        packAdapter = new StickerWrapperAdapter(getLayoutInflater(), packItemListener);
        // The remote config style is applied first, then a positive headerStyle overrides it. For
        // example, headerStyle 2 wins over any config value, while -1 keeps the config value.
        PlConfig config = ConfigLoader.getInstance().getPlConfig();
        if (config != null) {
            packAdapter.setItemStyle(config.getUiStyle());
        }
        if (headerStyle>0) {
            packAdapter.setItemStyle(headerStyle);
        }
        // Subclass hook, called after the item style is set and before the listener and the header
        // are attached.
        onAdapterCreated(packAdapter);
        packAdapter.setDebugMode(DebugUtils.isDebugModeFlag());
        packAdapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onLoadMore() {
                // Load-more requests never refresh and always go to the network, so their results
                // are appended.
                loadPacks("OnMoreClick", false, true);
            }

            @Override
            public void onAction(int operation) {
                // 1 = store button clicked, 2 = load-more footer shown, 3 = store footer shown
                switch (operation) {
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreUrl(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "PackListOnline"));
                        break;
                    // Showing the load-more footer also requests the next page, the same as
                    // tapping it.
                    case 2:
                        loadPacks("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "PackListOnline"));
                        break;
                }
            }
        });
        recyclerView.setAdapter(packAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Stays hidden until a preview or a successful load makes it visible. showLoadFailed
        // leaves it as it is.
        refreshLayout.setVisibility(View.INVISIBLE);

        recyclerView.setPadding(0, 0, 0, 0);

        // Runs last because the header is attached to packAdapter, which must already exist.
        initHeaderView();
    }

    private void onAnimBannerClick(View ignore) {
        EventTracker.logEvent("Main_Anim_Pack_Header_Banner_Click");
        Fragment fragment = getParentFragment();
        if (fragment instanceof OpenTabListener) {
            ((OpenTabListener) fragment).onTabRequested("animate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_pack_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for a load without forcing the network. If the adapter already has
        // items, LoadPacksTask only re-filters and redraws them, so a pack downloaded in the
        // meantime disappears without a new request.
        loadPacks("FirstIn", true, false);
        packAdapter.resumeAds();

        AdManager.getInstance().loadAd(AdConfig.getAdInfo("pdb1"));
        EventTracker.sendEvent("PackList_Show", EventParams.of("portal", "foryou"));

        if (hasTagHeader) {
            EventTracker.sendEvent("Tag_Tab_Show", EventParams.ofPortal("Pack"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        packAdapter.pauseAds();
    }

    /**
     * Disposes the bus subscription, empties the adapter and detaches its listener. packAdapter is
     * checked for null because the fragment can be destroyed before its view was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
        if (packAdapter != null) {
            packAdapter.clearItems();
            packAdapter.notifyDataChangedSafely();
            packAdapter.setListener(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Subscribes once per fragment instance. subscribeEvents first disposes any earlier
        // subscription.
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }

    /**
     * The flag is stored even when the list does not exist yet, so later bus events still respect
     * it. Exposure tracking is started or stopped only when the list exists.
     */
    @Override
    public void setLoading(boolean loading) {
        visibleToUser = loading;
        if (recyclerView == null) {
            return;
        }

        if (loading) {
            ExposureTracker.start(recyclerView, null);
        } else {
            ExposureTracker.stop(recyclerView, null);
        }
    }

    /**
     * Called by LoadPacksTask before each network load. It sets the spinner and footer state 2
     * through the UI runner.
     */
    final void setRefreshing(boolean refreshing) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(refreshing);
                packAdapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    /**
     * Returns null by default. Subclasses can return a portal, which every load passes to the pack
     * API.
     */
    protected String getPortal() {
        return null;
    }

    protected void onAdapterCreated(StickerWrapperAdapter adapter) {
        // to do something with internal adapter
    }

    /**
     * Subclasses return true to keep the tag header and the banner header out of the list.
     */
    protected boolean hasCustomHeader() {
        return false;
    }

    /**
     * Dismisses the progress dialog after 500 ms. It is called both from the background share task
     * and from the cancel path, so it goes through the UI runner.
     */
    private void onShareDone() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog.dismissDelayed(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    /**
     * A pull always forces a network refresh that replaces the list.
     */
    private void onPullRefresh() {
        loadPacks("onPull", true, true);
    }

    /**
     * Note the argument order: loadPacks takes action, refresh and network, while the
     * LoadPacksTask constructor takes network before action. For example, loadPacks("OnMoreClick",
     * false, true) builds the task with network true and refresh false.
     */
    private void loadPacks(final String action, final boolean refresh, final boolean network) {
        ThreadUtils.runOnUi(new LoadPacksTask(this, network, action, refresh), 0L, 0L);
    }

    /**
     * unsubscribeEvents runs first so a repeated call cannot leave two subscriptions. The
     * Disposable is kept in onSubscribe so unsubscribeEvents can cancel it.
     */
    private void subscribeEvents() {
        unsubscribeEvents();
        disposables = new CompositeDisposable();
        EventBus.getInstance().observe(RefreshEvent.class)
                .subscribe(new EventObserver<RefreshEvent>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(RefreshEvent event) {
                        // Code 400 is handled even while the list is hidden, and its refresh is
                        // deferred until the fragment is resumed. Codes 100 and 101 need
                        // visibleToUser, and other codes do nothing.
                        if (event.getCode() == 400) {
                            FragmentExtensionsKt.runWhenResumed(PackListFragment.this, this::refresh);
                            return;
                        }

                        if (!visibleToUser) {
                            return;
                        }
                        switch (event.getCode()) {
                            case 101:
                                recyclerView.smoothScrollToPosition(0);
                                break;
                            case 100:
                                refreshFromTop();
                                break;
                        }
                    }

                    // Returns Unit so it fits the Kotlin function type that runWhenResumed takes.
                    private Unit refresh() {
                        refreshFromTop();
                        return Unit.INSTANCE;
                    }
                });
    }

    /**
     * Does nothing when there is no subscription, and otherwise always leaves disposables null so
     * subscribeEvents starts fresh.
     */
    private void unsubscribeEvents() {
        if (disposables == null) {
            return;
        }

        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    /**
     * Runs only in the styled default mode. It loads tab stickers keyed by this fragment's
     * hashCode and wraps each one as a large sticker item. Loaded and refreshed results are shown
     * the same way, and a failure leaves the header unchanged.
     */
    final void loadHeaderStickers(String action, boolean refresh, boolean network) {
        if (!StickerConfig.defaultStyle.isStyle()) {
            return;
        }

        OnlineStickerApi.loadTabStickers(String.valueOf(hashCode()), action, 1,
                null, null, 1, true, refresh, network, new ListCallback<OnlineSticker>() {
                    @Override
                    public void onFail(List<OnlineSticker> items, String error) {

                    }

                    @Override
                    public void onLoad(boolean refresh, boolean hasMore, List<OnlineSticker> items) {
                        List<ValueExtras> list = new ArrayList<>();
                        for (OnlineSticker sticker : items) {
                            list.add(new OnlineStickerLargeItem(sticker));
                        }

                        showHeaderStickers(list);
                    }

                    @Override
                    public void onRefresh(List<OnlineSticker> items) {
                        List<ValueExtras> list = new ArrayList<>();
                        for (OnlineSticker sticker : items) {
                            list.add(new OnlineStickerLargeItem(sticker));
                        }

                        showHeaderStickers(list);
                    }
                });
    }

    /**
     * Applies a like, share or report both locally and through the API. updatePackIds runs after
     * whichever branch was taken.
     */
    private void handlePackAction(int op, OnlineStickerPackItem pack) {
        OnlineStickerPack item = pack.getValue();
        switch (op) {
            // A report removes the row at once.
            case 3:
                OnlinePackApi.operateOnlinePack(item.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                packAdapter.removeItem(pack);
                break;
            case 2:
                EventTracker.logEvent("Packs_Online_Like_Click");
                // A like that was already recorded is not sent again, and the local count goes
                // down instead. For example, lCount 10 becomes 11 with an API call if not yet
                // liked, or 9 with no call if already liked.
                boolean isLike = UgcPackHelper.isPackOfType(item.getIdentifier(), op);
                if (!isLike) {
                    OnlinePackApi.operateOnlinePack(item.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                }
                item.setlCount(isLike ? item.getlCount() - 1 : item.getlCount() + 1);
                packAdapter.refreshItem(pack);
                break;
            case 4:
                EventTracker.logEvent("Packs_Online_Share_Click");
                packAdapter.refreshItem(pack);
                item.setsCount(item.getsCount() + 1);
                // The share runs in the background, and the API operation is sent without waiting
                // for it.
                shareStickerPack(item);
                OnlinePackApi.operateOnlinePack(item.getIdentifier(), OnlinePackApi.PackOperation.fromCode(op));
                break;
        }

        UgcPackHelper.updatePackIds(item.getIdentifier(), op);
    }

    /**
     * The footer depends on what remains: state 0 for an empty adapter, state 3 otherwise. Because
     * nothing is cleared, existing rows stay after a failed load.
     */
    final void showLoadFailed(final String action, final String error) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + screenIndex + "_Failed", Analytics.newParams()
                        .put("action", action)
                        .put("error", error)
                        .build());

                if (packAdapter.isEmpty()) {
                    packAdapter.setFooterState(0);
                } else {
                    packAdapter.setFooterState(3);
                }
                refreshLayout.setRefreshing(false);
            }
        }, 0L, 0L);
    }

    /**
     * Clears the adapter, shows only the preview items and sets footer state 4, so preview content
     * never mixes with earlier pages.
     */
    final void showPreview(final List<ValueExtras> packs) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                Logger.i("Main.Pack.Online", "onDataLoadPreview: count=" + packs.size());
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + screenIndex + "_Succ", Analytics.newParams()
                        .put("action", "preview")
                        .build());
                refreshLayout.setVisibility(View.VISIBLE);
                packAdapter.setFooterState(4);
                packAdapter.clearItems();
                packAdapter.appendItems(packs);
                packAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * @param refresh is refresh first load
     */
    final void showLoadedPacks(final String action, final boolean refresh, final boolean hasMore, final List<ValueExtras> packs) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                Logger.i("Main.Pack.Online", "onDataLoadSucc: count=" + packs.size() + "; hadMore=" + hasMore);
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + screenIndex + "_Succ",
                        Analytics.newParams()
                                .put("action", action)
                                .build());
                refreshLayout.setVisibility(View.VISIBLE);
                // hasMore selects footer state 1; otherwise the footer is set to 4.
                packAdapter.setFooterState(hasMore ? 1 : 4);
                refreshLayout.setRefreshing(false);

                // An empty refresh clears the list instead of keeping stale rows. An empty
                // appended page adds nothing.
                if (refresh && packs.isEmpty()) {
                    packAdapter.clearItems();
                    packAdapter.notifyDataSetChanged();
                    return;
                }

                // On refresh, ads are placed as if the list were empty. On append, the current
                // items are passed so that placement continues after them.
                FeedAdHelper.insertAds("pack_online", refresh ? Collections.emptyList() : packAdapter.getItems2(), packs, 1);

                // Insert an empty text item after the third pack
                if (Objects.equals(getTabName(), "Pack") && ConfigLoader.getInstance().getPackListMakePack() == 1) {
                    // Example: for packs [pack, ad, pack, pack, pack], the count reaches 3 at i =
                    // 3, so the text item goes in at position 4. With fewer than three pack items
                    // nothing is inserted.
                    int index = 0;
                    for (int i = 0; i < packs.size(); i++) {
                        ValueExtras item = packs.get(i);
                        if (item instanceof OnlineStickerPackItem) {
                            index++;
                        }
                        if (index == 3) {
                            packs.add(i + 1, new TextItem(""));
                            break;
                        }
                    }
                }

                // An appended page calls only appendItems. A refresh clears first and then
                // notifies a full data change.
                if (!refresh) {
                    packAdapter.appendItems(packs);
                } else {
                    packAdapter.clearItems();
                    packAdapter.appendItems(packs);
                    packAdapter.notifyDataSetChanged();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Ignored until setupAnimBanner has created headerAdapter.
     */
    private void showHeaderStickers(List<ValueExtras> packs) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                if (headerAdapter == null) {
                    return;
                }
                headerAdapter.clearItems();
                headerAdapter.appendItems(packs);
                headerAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Scrolls to the top and forces a network refresh. Bus codes 100 and 400 both lead here.
     */
    private void refreshFromTop() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                recyclerView.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0L, 0L);
    }

    /**
     * Posts a progress dialog showing the given text. Closing it logs a cancel and goes through
     * onShareDone, and any exception on that path is swallowed.
     */
    private void showShareLink(final long delay, final String desc) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog.showWithCloseListener(getActivity(), desc, false, 5000L, this::cancelShare);
            }

            private void cancelShare() {
                try {
                    EventTracker.logEvent("Packs_Share_Cancel");
                    onShareDone();
                } catch (Exception ignore) {
                }
            }
        }, 0L, 0L);
    }

    /**
     * Uses a cached share link as it is. Otherwise it creates one and stores it on the pack only
     * when creation succeeds, so a later share can reuse it. The dialog is shown first and
     * dismissed through onShareDone on both paths.
     */
    private void shareStickerPack(OnlineStickerPack pack) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                showShareLink(500L, AppContext.getContext().getResources().getString(R.string.making_link));
                if (!TextUtils.isEmpty(pack.getShareLink())) {
                    WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(),
                            pack.getShareLink(), Pair.create("pack", pack.getShortId()));
                    onShareDone();
                    return;
                }
                Pair<Boolean, String> pairLink = DynamicLinks.createShareLink(DynamicLinks.LinkType.PACK,
                        pack.getIdentifier(), pack.getShortId());
                // first reports whether creation succeeded, and second holds the link.
                if (pairLink.first) {
                    pack.setShareLink(pairLink.second);
                }

                WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(),
                        pack.getShareLink(), Pair.create("pack", pack.getShortId()));
                onShareDone();
            }
        }, 0L);
    }

    /**
     * Takes effect from the next call to loadPacks, since every load reads the field.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Changes both the pack API argument and the event names, starting with the next load.
     */
    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    /**
     * Read only in initViews, so it must be set before the view is created. A value of 0 or less
     * keeps the config style.
     */
    public void setHeaderStyle(int style) {
        headerStyle = style;
    }

    /**
     * Shows a confirm dialog that is set not cancelable. Only the right button reports the pack,
     * through handlePackAction(3), which also removes its row.
     */
    public void showReportDialog(OnlineStickerPackItem item) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                EventTracker.logEvent("Packs_Online_Report_Show");
                final MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setLeftClickListener(view -> onCancelReport(dialog, view));
                dialog.setRightClickListener(view -> onSubmitReport(dialog, item, view));
                dialog.show();
            }

            private void onSubmitReport(MessageDialog dialog, OnlineStickerPackItem item, View view) {
                dialog.dismiss();
                handlePackAction(3, item);
                EventTracker.logEvent("Packs_Online_Report_Submit");
            }

            private static void onCancelReport(MessageDialog dialog, View view) {
                dialog.dismiss();
                EventTracker.logEvent("Packs_Online_Report_Cancel");
            }
        }, 0L, 0L);
    }
}
