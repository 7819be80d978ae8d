/*
 * Shows online stickers in a staggered grid with pull to refresh, a load-more footer, an optional
 * header and native ads. Loads go through loadStickers, which posts a LoadStickersTask. That
 * task's callback tasks come back here through onPreviewLoaded, onLoadResult or onLoadFailed, each
 * of which posts to the UI thread before touching the adapter. Whenever the list changes,
 * insertAdSlots rebuilds the adapter's list: it filters out reported, downloaded and
 * reported-author stickers, then places held ad items at row positions taken from the feed ad
 * config. Event bus refreshes, tag loading and the report dialog feed into the same reload and
 * re-layout path.
 */
package app.sticker.online;

import sticker.helper.UserFollowHelper;
import sticker.helper.LocalStickerHelper;
import app.core.DeviceUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sticker.adapter.StickerBaseAdapter;
import sticker.adapter.StickerSelectionAdapter;
import app.ad2.AdConfig;
import ad.manager.AdManager;
import app.analytics3.Analytics;
import app.sticker.api.TagListLoader;
import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;
import ads.callback.ListCallback;
import app.config.ConfigLoader;
import app.AppContext;
import app.core.StickerConfig;
import decoration.StickerItemDecoration;
import app.content.ContentOpener;
import app.dialog2.MessageDialog;
import app.extensions.FragmentExtensionsKt;
import app.ad.FeedAdHelper;
import app.ui.item.AdItem;
import app.ui.item.BaseItemView;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;
import kotlin.Unit;
import app.util2.Logger;
import app.feed.ValueExtras;
import prefs.Preferences;
import app.tag.ui.TagRecommendView;
import app.sticker2.StoreNavigator;
import app.tags.TagUtils;
import task.UiTask;
import analytics2.EventParams;
import analytics2.EventTracker;
import app.util.CollectionUtils;
import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.google.android.material.internal.FlowLayout;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SlConfig;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 在线贴纸列表
 */
public class OnlineStickerListFragment extends BaseItemView {
    /**
     * Number of grid columns. loadSlConfig may replace it, and both the layout manager and
     * insertAdSlots read it, so it must be final before initViews builds the grid.
     */
    protected int columnCount = 3;
    protected RecyclerView recyclerView;
    protected StickerBaseAdapter<OnlineStickerItemBase> adapter;
    TabTag tabTag;
    /**
     * Compared against 4 for header handling and 10 for tag loading, and added to hashCode to form
     * the load request key.
     */
    int loadMode = 3;
    boolean forceRefresh = false;
    private SlConfig slConfig;
    /**
     * Written only by setLoading. While false, bus refresh events other than type 400 are ignored.
     */
    private boolean userVisible = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the tab-tag header from createTagHeader. The recommend header built in initViews
     * lives in a local variable, so this field stays null on that path and updateHeaderVisibility
     * returns at once.
     */
    private View headerView;
    private boolean hasRecommendHeader = false;
    /**
     * Holds the event bus subscription from subscribeSwitchEvents so that onDestroy can end it.
     */
    private CompositeDisposable loadDisposable;
    /**
     * Tags stored by onTagsLoaded. While this list is empty, loadTagsIfNeeded may request tags.
     */
    private final List<OnlineTag> onlineTags = new ArrayList<>();

    /**
     * Only onLoad acts. Failure and refresh lists of tags are ignored, and onDestroy clears this
     * reference.
     */
    private ListCallback<OnlineTag> tagLoadCallback = new ListCallback<OnlineTag>() {
        @Override
        public void onLoad(boolean refresh, boolean isHead, List<OnlineTag> list) {
            onTagsLoaded(list);
        }

        @Override
        public void onFail(List<OnlineTag> list, String error) {

        }

        @Override
        public void onRefresh(List<OnlineTag> list) {

        }
    };

    /**
     * @param reason  load reason
     * @param refresh ui状态刷新 ,非force network 刷新
     */
    private void loadStickers(String reason, boolean refresh, boolean forceNetwork) {
        // Posted with zero delay and zero period. LoadStickersTask then decides whether the
        // network is used.
        ThreadUtils.ui(new LoadStickersTask(
                OnlineStickerListFragment.this, forceNetwork, reason, refresh), 0L, 0L);
    }

    /**
     * 过滤已举报、已下载的贴纸以及指定作者的贴纸
     *
     * @param stickers OnlineStickerItem
     */
    final void removeFilteredStickers(List<ValueExtras> stickers) {
        // Builds three lookups once per call: reported sticker ids, downloaded ids stored as a
        // preference string array, and the user ids from UserFollowHelper.getReportedUserIds.
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();
        List<String> downloaded = new ArrayList<>(Arrays.asList(Preferences.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<ValueExtras> removedList = new ArrayList<>();
        List<String> followers = UserFollowHelper.getReportedUserIds();
        for (ValueExtras item : stickers) {
            // Only sticker items that wrap an OnlineSticker are checked. Ads and other items pass
            // through untouched.
            if (item instanceof BaseStickerItem && item.getValue() instanceof OnlineSticker) {
                BaseStickerItem stickerItem = (BaseStickerItem) item;
                if (reported.contains(stickerItem.getId())) {///已经举报的在线贴纸包
                    removedList.add(item);
                } else if (downloaded.contains(stickerItem.getId())) {//已经下载的贴纸
                    removedList.add(item);
                } else if (!StringUtils.isEmpty(stickerItem.getAuthorId()) && followers.contains(stickerItem.getAuthorId())) {
                    removedList.add(item);
                }
            }
        }
        // Removals are collected during the loop and applied after it, because removing while
        // iterating would throw ConcurrentModificationException. The caller's list is changed in
        // place.
        stickers.removeAll(removedList);
    }

    /**
     * 广告处理
     */
    final void insertAdSlots(List<ValueExtras> currentList) {
        // Works on a copy and writes the result back into currentList at the end, so the adapter's
        // own list object is kept and updated in place.
        List<ValueExtras> items = new ArrayList<>(currentList);
        List<ValueExtras> withoutAds = new ArrayList<>();
        List<AdItem> nativeAds = new ArrayList<>();
        // Ads already in the list are pulled out for reuse. The remaining items are filtered
        // before layout.
        for (int i = 0; i < items.size(); i++) {
            ValueExtras item = items.get(i);
            if (item instanceof AdItem) {
                nativeAds.add((AdItem) item);
            } else {
                withoutAds.add(item);
            }
        }
        removeFilteredStickers(withoutAds);
        List<ValueExtras> list = new ArrayList<>();
        // With no config, items are copied in order and no ads are placed, so the ads pulled out
        // above are not put back.
        FeedAdHelper.FeedAdConfig config = FeedAdHelper.loadConfig("sticker_online");
        int count = 0, lastAdIndex = 0, adCount = 0;
        // count tracks items in the current row. When it reaches columnCount, a row is complete
        // and adCount and lastAdIndex advance. Example with 3 columns, start 2 and interval 3: row
        // 2 ends after item 6, adCount equals start, and the first ad goes in, leaving adCount at
        // 3 and lastAdIndex at 0. Rows 3, 4 and 5 raise lastAdIndex to 3, so the second ad follows
        // item 15.
        for (int i = 0; i < withoutAds.size(); i++) {
            list.add(withoutAds.get(i));
            count++;
            if (config == null || count != columnCount) {
                continue;
            }
            adCount++;
            lastAdIndex++;
            if (adCount == config.start) {
                // Ads are reused in their original order. If none is left, no ad is placed at this
                // slot.
                AdItem item = nativeAds.isEmpty() ? null : nativeAds.remove(0);
                if (item != null) {
                    list.add(item);
                    adCount++;
                    lastAdIndex = 0;
                }
            } else if (adCount > config.start && lastAdIndex == config.interval) {
                AdItem item = nativeAds.isEmpty() ? null : nativeAds.remove(0);
                if (item != null) {
                    list.add(item);
                    adCount++;
                    count = lastAdIndex = 0;
                }
            }
            // Starts a new row count after each complete row, whether or not an ad was placed.
            count = 0;
        }
        // Ad items that found no slot are left out of the rebuilt list.
        currentList.clear();
        currentList.addAll(list);
    }

    /**
     * Runs on the UI thread and fills the adapter only while it is empty, so a preview list never
     * replaces items already shown.
     */
    final void onPreviewLoaded(List<ValueExtras> list) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                if (adapter != null && CollectionUtils.isNullOrEmpty(adapter.getItems2())) {
                    Logger.debug("Style.Sticker", "onDataLoadPreview: count=" + list.size());
                    adapter.setFooterState(4);
                    updateHeaderVisibility();
                    adapter.clearItems();
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0L, 0L);
    }

    /**
     * With a loadMode other than 4, the header is simply shown. With loadMode 4, it stays hidden
     * until showHeaderAtTop runs. The RecyclerView tag works as a once-only flag, and post runs
     * the step later on the view's thread.
     */
    private void updateHeaderVisibility() {
        if (headerView == null) {
            return;
        }
        if (loadMode != 4) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            if (recyclerView.getTag() == null && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                recyclerView.post(this::showHeaderAtTop);
            }
        }
    }

    /**
     * Returns an empty string whenever StringUtils.isEmpty rejects the portal, for use in
     * analytics parameters.
     */
    private String getPortalName() {
        return StringUtils.isEmpty(getPortal()) ? "" : getPortal();
    }

    /**
     * Shows a non-cancelable confirm dialog on the UI thread. Only the right button reports the
     * sticker.
     */
    private void reportSticker(BaseStickerItem stickerItem) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                EventTracker.logEvent("StickerList_Online_Report_Show");
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setLeftClickListener(v -> onCancelClicked(dialog, v));
                dialog.setRightClickListener(v -> onSubmitClicked(dialog, stickerItem, v));
                dialog.show();
            }

            private void onSubmitClicked(MessageDialog dialog, BaseStickerItem stickerItem, View v) {
                dialog.dismiss();
                // After reporting, the item is removed and insertAdSlots filters the list again
                // and moves ads to the new row positions.
                LocalStickerHelper.reportSticker(stickerItem.getId());
                adapter.removeItem(stickerItem);
                insertAdSlots(adapter.getItems2());
                adapter.notifyDataSetChanged();
                EventTracker.logEvent("StickerList_Online_Report_Submit");
            }

            private void onCancelClicked(MessageDialog dialog, View v) {
                dialog.dismiss();
                EventTracker.logEvent("StickerList_Online_Report_Cancel");
            }
        }, 0L, 0L);
    }

    /**
     * Tag results from TagListLoader are applied on the UI thread. A null adapter or an empty list
     * leaves the stored tags unchanged.
     */
    private void onTagsLoaded(List<OnlineTag> tags) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                if (adapter == null || CollectionUtils.isNullOrEmpty(tags)) {
                    return;
                }
                // Stored tags are replaced as a whole, then the grid is re-laid and redrawn.
                onlineTags.clear();
                onlineTags.addAll(tags);
                insertAdSlots(adapter.getItems2());
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * Returns null when there is no tab tag, when it has no child tags, or when inflating throws.
     * Callers treat null as having no header.
     */
    private View createTagHeader() {
        if (tabTag == null) {
            return null;
        }
        try {
            View header = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> tags = tabTag.getChildTags();
            if (CollectionUtils.isNullOrEmpty(tags)) {
                return null;
            }
            FlowLayout tagContainer = header.findViewById(R.id.tag_container);
            for (String tag : tags) {
                View tagView = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) header, false);
                // Each chip opens the tag sticker screen, with the tag text passed as both
                // arguments.
                tagView.setOnClickListener(v -> onTagClicked(tag, v));
                TextView tagTV = tagView.findViewById(R.id.tag_tv);
                tagTV.setText(tag);
                tagContainer.addView(tagView);
            }
            return header;
        } catch (Exception e) {
            return null;
        }
    }

    private void initViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setColorScheme(swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.sticker_list);

        // loadSlConfig must run before the layout manager is built, because it may change
        // columnCount.
        loadSlConfig();
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // StickerStyleFlags picks the decoration. Otherwise the spacing decoration is added unless
        // a subclass skips it.
        if (StickerStyleFlags.isEnabled()){
            recyclerView.addItemDecoration(new StickerItemDecoration());
        } else if(!shouldSkipDecoration()) {
            int space = ViewUtils.getDimensionSize(R.dimen.common_12);
            recyclerView.addItemDecoration(new GridSpacingDecoration(space, columnCount));
        }

        // stickerItemListener is a field initializer, so it is already set when this runs, even
        // though it is declared further down.
        StickerSelectionAdapter selectionAdapter = new StickerSelectionAdapter(getLayoutInflater(), stickerItemListener);
        adapter = selectionAdapter;
        if (slConfig != null) {
            selectionAdapter.setUiStyle(slConfig.getUiStyle());
        }
        // Subclass hook, called after the adapter exists but before its listener and header are
        // set and before it is attached.
        onAdapterReady();

        // onLoadMore and action 2 force a network load with refresh false. Actions 1 and 3 only
        // open the store or log an event.
        adapter.setListener(new BindableViewHolder.Listener() {

            @Override
            public void onLoadMore() {
                loadStickers("OnMoreClick", false, true);
            }

            @Override
            public void onAction(int arg) {
                switch (arg) {
                    case 2:
                        loadStickers("onMoreShow", false, true);
                        break;
                    case 1:
                        StoreNavigator.open(getActivity(), StoreNavigator.getDefaultTarget(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "StickerListOnline"));
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "StickerListOnline"));
                        break;
                }
            }
        });
        Logger.debug("Style.Sticker", "initHeaderView: " + getPortal());
        // A tag config for the portal selects the recommend header. Otherwise the tab-tag header
        // is tried.
        TagConfig tagConfig = TagUtils.INSTANCE.findTag("sticker", getPortal());
        if (tagConfig != null) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_recommend_list, recyclerView, false);
            TagRecommendView.bindTags(headerView, "Sticker", tagConfig);
            adapter.setHeaderView(headerView);
            hasRecommendHeader = true;
        } else {
            headerView = createTagHeader();
            if (headerView != null) {
                // The tab-tag header starts hidden. updateHeaderVisibility shows it when results
                // or a preview arrive.
                headerView.setVisibility(View.GONE);
                adapter.setHeaderView(headerView);
            }
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Subclass hook. Returning true drops the spacing decoration when StickerStyleFlags is off.
     */
    protected boolean shouldSkipDecoration() {
        return false;
    }

    protected void onAdapterReady() {

    }

    /**
     * Reads the per-portal config. A sl_column_count below 2 falls back to 3, and larger values
     * are capped at 5: 1 gives 3, 4 gives 4 and 8 gives 5. Without a config, the current
     * columnCount stays.
     */
    protected void loadSlConfig() {
        slConfig = ConfigLoader.getInstance().getSlConfig(getPortal());
        if (slConfig != null) {
            columnCount = slConfig.getSl_column_count() < 2 ? 3 : Math.min(5, slConfig.getSl_column_count());
        }
    }

    private final StickerBaseAdapter.ItemListener2<OnlineStickerItemBase> stickerItemListener = new StickerBaseAdapter.ItemListener2<OnlineStickerItemBase>() {
        @Override
        public void onItemClick(View view, OnlineStickerItemBase stickerItem) {
            // Preload data is built from the sticker URL and its large thumbnail, then passed to
            // ContentOpener along with the HD, animation and author type values.
            StickerDetailPreLoadData preLoadData = new StickerDetailPreLoadData(stickerItem.getValue().getUrl(),
                    stickerItem.getValue().getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
            OnlineSticker onlineSticker = stickerItem.getValue();
            ContentOpener.openStickerWithPosition(AppContext.getContext(), stickerItem.getValue().getId(),
                    null, null, preLoadData, false, getPortal(),
                    null, onlineSticker.getIsHD(), onlineSticker.getAnim(),onlineSticker.getAuthorTypeName());
            EventTracker.logEventWithParams("StickerList_Online_Item_Click",
                    Analytics.newParams().put2("portal", getPortalName()).put2("author", stickerItem.getValue().getAuthorTypeName()).build());
        }

        @Override
        public void onItemAction(View view, OnlineStickerItemBase pack) {
            PopupMenu popupMenu = ViewUtils.showPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // Without a popup menu, the method returns before logging or setting a click listener.
            if (popupMenu == null) {
                return;
            }
            EventTracker.logEventWithParams("StickerList_Online_Item_Menu_Click",
                    Analytics.newParams().put2("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build());
            popupMenu.setOnMenuItemClickListener(item -> onReportMenuClick(pack, item));
        }

        // Returns true for every menu item, so each click is consumed. Only action_report starts
        // the report dialog.
        private boolean onReportMenuClick(OnlineStickerItemBase stickerItem, MenuItem item) {
            if (item.getItemId() == R.id.action_report) {
                reportSticker(stickerItem);
            }
            return true;
        }
    };

    private void onTagClicked(String tag, View view) {
        EventTracker.logEvent("StickerList_Online_Tag_Clicked");
        TagStickerActivity.start(getActivity(), tag, tag, "OnlineSticker");
    }

    /**
     * Scrolls position 1 to offset 0 on the staggered layout, shows the header, then sets the
     * RecyclerView tag so that updateHeaderVisibility does not post this step again.
     */
    private void showHeaderAtTop() {
        recyclerView.scrollToPosition(1);
        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        headerView.setVisibility(View.VISIBLE);
        recyclerView.setTag(0);
    }

    /**
     * Requests tags only when DeviceUtils.isSupported passes, no tags are stored yet, and loadMode
     * is 10. The fragment's toString serves as the request key.
     */
    final void loadTagsIfNeeded() {
        if (DeviceUtils.isSupported() && CollectionUtils.isNullOrEmpty(onlineTags) && loadMode == 10) {
            TagListLoader.loadTagList(toString(), true, true, tagLoadCallback);
        }
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setTabTag(TabTag tabTag) {
        this.tabTag = tabTag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus subscription lasts from onCreate until onDestroy.
        subscribeSwitchEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the tag callback reference, ends the bus subscription, then empties and detaches
        // the adapter.
        tagLoadCallback = null;
        disposeLoadSubscription();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            adapter.setListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs a show event only when un-hidden while visible, resumed and with a portal.
        if (!hidden && isVisible() && isResumed() && getPortal() != null) {
            EventTracker.logEventWithParams("StickerList_Show", Analytics.singleParam("portal", getPortal()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with markVisible in onResume. Both calls rely on initViews having created the
        // adapter.
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("sdb1"));
        adapter.markVisible();
        // Refresh is true but the network is not forced. An empty adapter triggers a network load
        // with reason FirstIn, while a filled one is only filtered again and re-laid with ads.
        loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
        loadTagsIfNeeded();

        if (getPortal() != null) {
            EventTracker.logEventWithParams("StickerList_Show",
                    Analytics.singleParam("portal", getPortal()));
        }

        if (hasRecommendHeader) {
            EventTracker.sendEvent("Tag_Tab_Show", EventParams.ofPortal("Sticker"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    /// load
    private void onPullRefresh() {
        // Pull to refresh forces the network and, through the onPull reason, may also load tags.
        loadStickers("onPull", true, true);
    }

    @Override
    public void setLoading(boolean loading) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                // The loading flag is stored as userVisible, which decides whether bus refresh
                // events of types 100 and 101 are handled.
                userVisible = loading;
            }
        }, 0L, 0L);
    }

    final void onLoadFailed(String reason, String error) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                // Stops the pull spinner, then picks footer state 0 for an empty adapter and 3
                // otherwise.
                swipeRefreshLayout.setRefreshing(false);
                if (adapter.isEmpty()) {
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    final void showLoading(String reason, boolean refresh) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                // The spinner shows only for refresh loads. The footer moves to state 2 either
                // way.
                swipeRefreshLayout.setRefreshing(refresh);
                adapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    /**
     * Can be called repeatedly: a null field returns at once, and the field is set to null after
     * disposal.
     */
    private void disposeLoadSubscription() {
        if (loadDisposable == null) {
            return;
        }
        if (!loadDisposable.isDisposed()) {
            loadDisposable.clear();
            loadDisposable.dispose();
        }
        loadDisposable = null;
    }

    private void subscribeSwitchEvents() {
        // Replaces any earlier subscription. onSubscribe collects the new one so that
        // disposeLoadSubscription can end it.
        disposeLoadSubscription();
        loadDisposable = new CompositeDisposable();
        EventBus.getDefault().ofType(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                loadDisposable.add(disposable);
            }

            @Override
            public void onEvent(RefreshEvent refreshEvent) {
                // Type 400 is handled even when userVisible is false and waits until the fragment
                // is resumed. Other types need userVisible.
                if (refreshEvent.getType() == 400) {
                    FragmentExtensionsKt.runWhenResumed(OnlineStickerListFragment.this, this::refreshOnResume);
                    return;
                }
                if (!userVisible) {
                    return;
                }
                switch (refreshEvent.getType()) {
                    case 100:
                        refreshList();
                        break;
                    case 101:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }

            // Returns Unit because runWhenResumed takes a Kotlin function.
            private Unit refreshOnResume() {
                refreshList();
                return Unit.INSTANCE;
            }
        });
    }

    private void refreshList() {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                // Scrolls to the top, then forces a network reload with reason refresh.
                recyclerView.smoothScrollToPosition(0);
                loadStickers("refresh", true, true);
            }
        }, 0L, 0L);
    }

    final void onLoadResult(String reason, boolean reset, boolean hasMore, List<ValueExtras> stickerItems) {
        ThreadUtils.ui(new UiTask() {
            @Override
            public void execute() {
                // Result tasks call this. The work runs on the UI thread and stops if the view is
                // gone, the fragment is detached, or the activity context is invalid.
                if (getView() == null || !isAdded() || ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Footer state 1 when more pages exist, 4 otherwise.
                adapter.setFooterState(hasMore ? 1 : 4);
                // A reset with no items only redraws, and the current items are kept.
                if (reset && stickerItems.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    updateHeaderVisibility();
                    // FeedAdHelper sees the current items only when appending. On reset it gets an
                    // empty list because the adapter is about to be cleared.
                    FeedAdHelper.insertAds("sticker_online", reset ? Collections.emptyList() : adapter.getItems2(), stickerItems, columnCount);
                    if (!reset) {
                        adapter.addItems(stickerItems);
                        // After appending, insertAdSlots filters the whole list and places ads
                        // again from the first row, so ads from earlier pages follow the new row
                        // count.
                        insertAdSlots(adapter.getItems2());
                        adapter.notifyDataSetChanged();
                    } else {
                        // On reset, the old items, ads included, are cleared before the new page
                        // goes in.
                        adapter.clearItems();
                        adapter.addItems(stickerItems);
                        // 插入广告
                        insertAdSlots(adapter.getItems2());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0L, 0L);
    }
}
