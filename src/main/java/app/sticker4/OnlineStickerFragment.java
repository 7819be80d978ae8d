/*
 * Shows a pull-to-refresh staggered grid of online stickers with ads, optional tag headers and
 * per-item report or block menus. Loads start in loadStickers, which posts a RefreshTask. Its
 * callback posts preview, page or failure tasks, which call showPreview, onDataLoaded or
 * showEmptyState, and each of those posts again before touching views. The portal chooses between
 * a three-column feed layout and the two-column list, and type 1 adds the text feed item. Event
 * bus subscriptions last from onCreate to onDestroy and only act while setLoading has marked the
 * fragment visible.
 */
package app.sticker4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import task.UiTask;

import app.sticker2.StoreNavigator;

import app.ui.item.AdItem;
import app.ui.item.BaseItemView;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;
import app.ui.item.TextFeedItem;

import com.google.android.material.internal.FlowLayout;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.config.ConfigLoader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import analytics2.EventParams;
import analytics2.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.dialog2.MessageDialog;

import app.analytics3.Analytics;

import sticker.adapter.StickerBaseAdapter;

import app.feed.ValueExtras;

import app.util.CollectionUtils;
import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ViewUtils;

import ad.manager.AdManager;

import app.ad.FeedAdHelper;

import app.util2.Logger;

import app.ad2.AdConfig;

import sticker.helper.LocalStickerHelper;
import sticker.helper.UserFollowHelper;

import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;

import app.tags.TagUtils;

import app.tag.ui.TagRecommendView;

import app.AppContext;

import prefs.Preferences;

import app.content.ContentOpener;

import kotlin.Unit;

public class OnlineStickerFragment extends BaseItemView {

    /**
     * Sticker category sent with each load and part of its request key; only the value 1 enables
     * insertAdItem.
     */
    int type = 0;
    TabTag tab;
    StickerBaseAdapter<OnlineStickerItemBase> adapter;
    private CompositeDisposable disposables;
    /**
     * Passed to the loader, and used on the search portal to pick the click event name.
     */
    boolean animated = false;
    private String source;
    private String portal;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * True only when a recommend-tag header was bound in setupViews; onResume then logs a tag tab
     * show event.
     */
    private boolean hasHeader = false;
    /**
     * Header given to the adapter, or null. A child-tag header starts hidden and is shown once a
     * preview or data arrives.
     */
    private View headerView;
    /**
     * Set through setLoading; while false, refresh events from the bus are ignored.
     */
    private boolean userVisible = false;


    /**
     * Removes each sticker item, in place, whose id was reported or is in the downloaded list, or
     * whose non-empty author id belongs to a reported user. Items that are not sticker items
     * wrapping an OnlineSticker, such as ads, always stay.
     */
    final void removeHiddenStickers(List<ValueExtras> items) {
        Set<String> reportSet = LocalStickerHelper.getReportedStickerIds();
        List<String> downloadedSet = new ArrayList<>(Arrays.asList(Preferences.getInstance().getArray("OnlineStickersDownloaded")));
        List<ValueExtras> hidList = new ArrayList<>();
        List<String> userSet = UserFollowHelper.getReportedUserIds();
        for (ValueExtras i : items) {
            if (i instanceof BaseStickerItem) {
                if (i.getValue() instanceof OnlineSticker) {
                    BaseStickerItem temp = ((BaseStickerItem) i);
                    if (reportSet.contains(temp.getId())) {
                        hidList.add(i);
                    } else if (downloadedSet.contains(temp.getId())) {
                        hidList.add(i);
                    } else {
                        if (!StringUtils.isEmpty(temp.getAuthorId())) {
                            if (userSet.contains(temp.getAuthorId())) {
                                hidList.add(i);
                            }
                        }
                    }
                }
            }
        }
        // Hidden items are collected first and removed after the loop, so the list is not changed
        // while it is being iterated.
        items.removeAll(hidList);
    }

    /**
     * Builds a header of clickable "#tag" chips from the tab's child tags. It returns null when
     * there is no tab, there are no child tags, or inflation throws; in that case no header is
     * added.
     */
    private View createTagHeader() {
        if (tab == null) {
            return null;
        }
        try {
            View headerView = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> tags = tab.getChildTags();
            if (CollectionUtils.isNullOrEmpty(tags)) {
                return null;
            }
            FlowLayout tagContainer = headerView.findViewById(R.id.tag_container);
            for (String tag : tags) {
                View itemView = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) headerView, false);
                itemView.setOnClickListener(view -> {
                    onTagClicked(tag, view);
                });
                TextView tv = itemView.findViewById(R.id.tag_tv);
                tv.setText("#"+tag);
                tagContainer.addView(itemView);
            }
            return headerView;
        } catch (Exception ex) {
            return null;
        }
    }

    private void setupViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(() -> {
            onRefreshRequested();
        });
        ViewUtils.setColorScheme(refreshLayout);
        // The search recommend portal gets the feed layout: three columns, common_15 spacing and
        // an ad offset of 1. Any other portal gets two columns and common_20 spacing.
        final boolean isFeed = "portal_search_recommend".equals(portal);
        recyclerView = rootView.findViewById(R.id.sticker_list);
        int columnCount = isFeed ? 3 : 2;
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new SafeStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered layout from moving items between spans to fill
        // gaps after scrolling.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        int spacing = ViewUtils.getDimensionSize(isFeed ? R.dimen.common_15 : R.dimen.common_20);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, columnCount));
        adapter = new StickerBaseAdapter<>(getLayoutInflater(), itemListener);
        if (isFeed) {
            adapter.setAdOffset(1);
        }
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int action) {
                // Footer actions: 1 opens the store and logs a click, 2 forces the next-page load
                // without the spinner, and 3 only logs that the footer was shown.
                switch (action) {
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreUrl(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "StickerListOnline"));
                        break;
                    case 2:
                        loadStickers("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "StickerListOnline"));
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadStickers("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(adapter);

        // A tag config for this portal gets a visible recommend header and sets hasHeader.
        // Otherwise the tab's child-tag header, if any, is added hidden until data arrives.
        TagConfig config = TagUtils.INSTANCE.findTag("sticker", getPortal());
        if (config != null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_recommend_list, recyclerView, false);
            TagRecommendView.bindTags(headerView, "Sticker", config);
            adapter.setHeaderView(headerView);
            hasHeader = true;
        } else {
            headerView = createTagHeader();
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                adapter.setHeaderView(headerView);
            }
        }
    }

    private void onTagClicked(String tag, View view) {
        EventTracker.logEvent("StickerList_Online_Tag_Clicked");
        TagStickerActivity.start(getActivity(), tag, tag, "OnlineSticker");
    }

    /**
     * Rebuilds the list as stickers with the ads kept at their old positions, then places the
     * text feed item three slots after the second ad, or at index 10 when there are more than
     * ten stickers. Only applies to type 1 while the user has missing info.
     */
    private void insertAdItem(List<ValueExtras> items) {
        if (type == 1) {
            if (UserCenter.getInstance().getMissingInfoType() == null) {
                return;
            }
            List<ValueExtras> newItems = new ArrayList<>(items);
            List<ValueExtras> stickerList = new ArrayList<>();
            List<ValueExtras> adList = new ArrayList<>();
            List<Integer> posList = new ArrayList<>();
            TextFeedItem textFeedItem = null;
            for (int i = 0; i < newItems.size(); i++) {
                ValueExtras si = newItems.get(i);
                // Only the first text feed item is taken out; it is reused below instead of
                // creating a new one.
                if (si instanceof TextFeedItem) {
                    textFeedItem = (TextFeedItem) si;
                    break;
                }
            }
            if (textFeedItem != null) {
                newItems.remove(textFeedItem);
            }
            // Positions are recorded after that removal. Items that are neither ads nor stickers
            // are left out of the rebuilt list.
            for (int i = 0; i < newItems.size(); i++) {
                ValueExtras si = newItems.get(i);
                if (si instanceof AdItem) {
                    posList.add(i);
                    adList.add(si);
                } else if (si instanceof BaseStickerItem) {
                    stickerList.add(si);
                }
            }
            List<ValueExtras> mixList = new ArrayList<>();
            for (int i = 0; i < stickerList.size(); i++) {
                mixList.add(stickerList.get(i));
            }
            int aListCount = 0;
            Iterator it = adList.iterator();
            // Positions are ascending, so inserting each ad at its recorded index restores it.
            // With ads at 2 and 7 among 12 stickers, the ad at 2 goes in first, and the ad at 7
            // then lands after the seven items before it.
            while (aListCount < posList.size()) {
                if (it.hasNext()) {
                    ValueExtras adItem = (ValueExtras) it.next();
                    mixList.add(posList.get(aListCount), adItem);
                }
                aListCount++;
            }
            if (textFeedItem == null) {
                textFeedItem = new TextFeedItem("sticker");
            }
            // Example: ads at 2 and 7 give index 10, capped at the list size. With fewer than two
            // ads and ten or fewer stickers, no text feed item is placed.
            if (posList.size() >= 2) {
                int afterAd = posList.get(1) + 3;
                mixList.add(Math.min(afterAd, mixList.size()), textFeedItem);
            } else {
                if (stickerList.size() > 10) {
                    mixList.add(10, textFeedItem);
                }
            }
            // The caller's list is rewritten in place, which is why callers pass the adapter's own
            // item list.
            items.clear();
            items.addAll(mixList);
        }
    }

    private void subscribeEvents() {
        // Any earlier subscription is disposed first, so calling this again does not leave two
        // observers.
        disposeSubscriptions();
        disposables = new CompositeDisposable();
        EventBus.getInstance().ofType(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void onNext(RefreshEvent event) {
                if (!userVisible) return;

                // Code 200 scrolls to the top and forces a reload, 201 only scrolls, and other
                // codes are ignored.
                switch (event.getCode()) {
                    case 200:
                        scrollToTopAndRefresh();
                        break;
                    case 201:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Keeping the disposable lets disposeSubscriptions cancel this observer on
                // destroy.
                disposables.add(disposable);
            }
        });
    }

    /**
     * Can be called repeatedly: it clears and disposes the container at most once and then drops
     * it.
     */
    private void disposeSubscriptions() {
        if (disposables == null) {
            return;
        }
        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeSubscriptions();
        // adapter is only built in setupViews, so it is null when no view was ever created.
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataChangedSafely();
            // Detaching the listener stops footer actions from reaching this fragment after
            // destroy.
            adapter.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().setAdInfo(AdConfig.getAdInfo("sdb1"));
        adapter.markVisible();
        // The first visit is logged as "FirstIn". With forceLoad false and items already shown,
        // RefreshTask only filters out hidden stickers instead of loading.
        loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
        if (hasHeader) {
            EventTracker.sendEvent("Tag_Tab_Show", EventParams.ofPortal("Sticker"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void onRefreshRequested() {
        // A pull always forces a load with the spinner shown.
        loadStickers("onPull", true, true);
    }

    private void loadStickers(String source, boolean showRefreshing, boolean forceLoad) {
        // The three flags travel with the RefreshTask to the load call and its callback;
        // showRefreshing also serves as the refresh flag when a failure still returns stickers.
        ThreadUtils.postDelayed(new RefreshTask(this, forceLoad, source, showRefreshing), 0L, 0L);
    }

    /**
     * Stops the spinner and sets footer state 0 when the list is empty, or 3 when items are
     * already shown.
     */
    final void showEmptyState(String source, String error) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (adapter.isEmpty()) {
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Fills the list only while the adapter is still empty, so a preview cannot replace loaded
     * content; the header is revealed in either case.
     */
    final void showPreview(List<ValueExtras> items) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                Logger.debug("Main.Sticker.Online", "onDataLoadPreview: count=" + items.size());
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (adapter == null) {
                    return;
                }
                if (!CollectionUtils.isNullOrEmpty(adapter.getItems2())) {
                    return;
                }
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataChangedSafely();
            }
        }, 0L, 0L);
    }

    /**
     * Sets the spinner to the requested state and puts the footer into state 2 with a redraw.
     */
    final void showRefreshing(String source, boolean refreshing) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);

                adapter.setFooterStateAndRefresh(2, true);
            }
        }, 0L, 0L);
    }

    /**
     * Applies a loaded page. It stops the spinner, sets the footer to 1 when more pages exist or
     * to 4 otherwise, then inserts ads and either appends to or replaces the list.
     */
    final void onDataLoaded(String source, boolean isRefresh, boolean hasMore, List<ValueExtras> items) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);

                adapter.setFooterState(hasMore ? 1 : 4);
                if (isRefresh) {
                    // A refresh with no results keeps the current items, so a blank response does
                    // not clear the grid.
                    if (items.isEmpty()) {
                        adapter.notifyDataChangedSafely();
                        return;
                    }
                }
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }

                final boolean isFeed = "portal_search_recommend".equals(portal);
                if (isFeed) {
                    // On refresh, the ad helper is given no earlier items because they are about
                    // to be replaced. The last argument equals the column count of the layout.
                    FeedAdHelper.insertAds("search_online", isRefresh ? Collections.emptyList() : adapter.getItems2(), items, 3);
                } else {
                    FeedAdHelper.insertAds("sticker_online", isRefresh ? Collections.emptyList() : adapter.getItems2(), items, 2);
                }
                if (!isRefresh) {
                    adapter.appendItems(items);
                    // insertAdItem runs over the whole adapter list, not just the new page, so the
                    // text feed position is computed across all items.
                    if (!isFeed) {
                        insertAdItem(adapter.getItems2());
                    }
                    adapter.addItemsAndRefresh(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    if (!isFeed) {
                        insertAdItem(adapter.getItems2());
                    }

                    adapter.notifyDataChangedSafely();
                }
            }
        }, 0L, 0L);
    }


    /**
     * The scroll and the reload run in one posted task. Source "refresh" with both flags true
     * forces a reload with the spinner.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
                loadStickers("refresh", true, true);
            }
        }, 0L, 0L);
    }

    public boolean getAnimated() {
        return animated;
    }

    public int getType() {
        return type;
    }

    private StickerBaseAdapter.ItemListener2<OnlineStickerItemBase> itemListener = new StickerBaseAdapter.ItemListener2<OnlineStickerItemBase>() {
        @Override
        public void onItemClick(View view, OnlineStickerItemBase item) {
            // The preload data carries the sticker URL and large thumbnail to the detail screen.
            StickerDetailPreLoadData data = new StickerDetailPreLoadData(item.getSticker().getUrl(), item.getSticker().getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
            OnlineSticker stk = item.getSticker();
            ContentOpener.openStickerWithPosition(AppContext.getContext(), item.getSticker().getId(), null, null, data, false, getPortal(), null, stk.getIsHD(), stk.getAnim(), stk.getAuthorTypeName());
            // Clicks on the search portal are split into animated and static events; every other
            // portal logs one event with the portal and author type.
            if ("portal_search_recommend".equals(portal)) {
                if (getAnimated()) {
                    EventTracker.logEvent("Search_AnimateList_Item_Click");
                } else {
                    EventTracker.logEvent("Search_StaticList_Item_Click");
                }
            } else {
                EventTracker.logEventWithParams("StickerList_Online_Item_Click", Analytics.newParams()
                        .put2("portal", getPortal())
                        .put2("author", item.getSticker().getAuthorTypeName())
                        .build());
            }
        }

        @Override
        public void onItemAction(View view, OnlineStickerItemBase item) {
            // Items without a sticker get no menu.
            if (item.getSticker() == null) {
                return;
            }
            OnlineSticker sticker = item.getSticker();
            EventTracker.logEventWithParams("StickerList_Online_Item_Menu_Click",
                    Analytics.newParams().put2("lang", String.valueOf(ConfigLoader.getInstance().getContentLang2())).build());
            StickerMenuDialog dialog = StickerMenuDialog.factory.create(false, false, true, true);
            dialog.setOnReport(() -> reportItem(item));
            dialog.setOnBlock(() -> blockItem(sticker, dialog, item));
            dialog.show(getChildFragmentManager(), "sticker_menu");
        }

        // Returning Unit.INSTANCE lets these methods serve as the Kotlin-style report and block
        // callbacks of the dialog.
        private Unit reportItem(OnlineStickerItemBase item) {
            reportSticker(item);
            return Unit.INSTANCE;
        }

        private Unit blockItem(OnlineSticker sticker, StickerMenuDialog dialog, OnlineStickerItemBase stickerItem) {
            // The sticker id is saved under "report_sticker_ids" before the dialog closes and the
            // item is passed to the adapter.
            Preferences.getInstance().put("report_sticker_ids", sticker.getId());
            dialog.dismissAllowingStateLoss();
            adapter.addItemDelayed(stickerItem);
            EventTracker.logEvent("StickerList_Online_Block_Submit");
            return Unit.INSTANCE;
        }
    };

    /**
     * Asks for confirmation in a dialog that cannot be cancelled. Only submit records the report,
     * passes the item to the adapter and logs the submission.
     */
    private void reportSticker(BaseStickerItem item) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                EventTracker.logEvent("StickerList_Online_Report_Show");
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setLeftClickListener(view -> onCancel(dialog, view));
                dialog.setRightClickListener(view -> onSubmit(dialog, item, view));
                dialog.show();
            }

            private static void onCancel(MessageDialog dialog, View view) {
                dialog.dismiss();
                EventTracker.logEvent("StickerList_Online_Report_Cancel");
            }

            private void onSubmit(MessageDialog dialog, BaseStickerItem item, View view) {
                dialog.dismiss();
                LocalStickerHelper.reportSticker(item.getId());
                adapter.addItemDelayed(item);
                EventTracker.logEvent("StickerList_Online_Report_Submit");
            }
        }, 0L, 0L);
    }

    public void setAnimated(Boolean animated) {
        this.animated = animated;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTab(TabTag tab) {
        this.tab = tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    /**
     * Only records visibility, which gates the refresh-event handling in subscribeEvents; it does
     * not start a load.
     */
    @Override
    public void setLoading(boolean userVisible) {
        this.userVisible = userVisible;
    }
}
