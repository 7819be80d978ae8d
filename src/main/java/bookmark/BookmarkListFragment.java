/*
 * Shows a pull-to-refresh, paged list of online bookmarks with ads inserted between them.
 * loadBookmarks queues a LoadTask, which calls BookmarkApiHelper with a LoadCallback. Its result
 * tasks call onDataLoaded, onPreviewLoaded or onLoadFailed, which post UI work to update rows,
 * footer state and the refresh spinner. Rows are filtered against report lists on each load and on
 * each resume. Event bus refresh events act only while the fragment is visible to the user, and
 * lifecycle callbacks pause, resume and clear the adapter's ads.
 */
package bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ad.manager.AdManager;
import task.UiTask;
import analytics2.EventParams;
import analytics2.EventTracker;
import app.ad.FeedAdHelper;
import app.ad2.AdConfig;
import app.analytics3.Analytics;
import app.content.ContentOpener;
import app.feed.ValueExtras;
import app.sticker.api.BookmarkApiHelper;
import app.sticker2.StoreNavigator;
import app.ui.item.BookmarkItem;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import exposure.ExposureTracker;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import bus.EventObserver;
import event.RefreshEvent;
import event.EventBus;

import sticker.helper.UserFollowHelper;

import app.base.BaseFragment;

public class BookmarkListFragment extends BaseFragment {

    private AVLoadingIndicatorView loadingIndicator;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Holds the event bus subscription; subscribeEvents replaces it and cancelRequests disposes it
     * and sets it to null.
     */
    private CompositeDisposable disposables;

    /**
     * Package-visible so LoadTask can read the rows and refresh the adapter; it is null until
     * onViewCreated.
     */
    BookmarkAdapter adapter;

    /**
     * Set from onUserVisibleChanged; RefreshEvents are ignored while this is false.
     */
    private boolean userVisible = false;
    private final BookmarkAdapter.Callback<BookmarkItem> itemClickCallback;

    public BookmarkListFragment() {
        // Row clicks and see-all clicks both arrive here from BookmarkViewHolder.
        this.itemClickCallback = (item) -> {
            this.onItemClick(item);
        };
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_bookmark_list, container, false);
    }

    private void initViews(View view) {
        loadingIndicator = view.findViewById(R.id.avi);
        refreshLayout = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.sticker_collections_list);

        // Set the refresh layout
        refreshLayout.setOnRefreshListener(() -> {
            // Refresh items
            onPullRefresh();
        });
        ViewUtils.setColorScheme(refreshLayout);

        // Initialize adapter
        adapter = new BookmarkAdapter(getLayoutInflater(), itemClickCallback);
        // Footer codes: 1 opens the store and logs the click, 2 loads the next page, and 3 logs
        // that the store footer was shown. Any other code is ignored.
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int type) {
                switch (type) {
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreLink(), true);
                        EventTracker.sendEvent("Footer_GP", EventParams.of("portal", "BookmarkList"));
                        break;
                    case 2:
                        loadBookmarks("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "BookmarkList"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadBookmarks("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Hide first refresh layout
        refreshLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the bookmark with source online_list and logs the click with the author type name.
     */
    private void onItemClick(BookmarkItem item) {
        ContentOpener.openBookmark(getActivity(), item.getValue(), "online_list");
        EventTracker.logEventWithParams("Bookmarks_Online_Item_Click", Analytics.newParams()
                .put("click", "item")
                .put("author", item.getValue().getAuthorTypeName())
                .build());
    }

    // Drops reported bookmarks, bookmarks by reported authors and bookmarks with fewer than five previews
    private boolean filterReported(List<ValueExtras> items) {
        // The list is changed in place, so onResume passes the adapter's own list, and the load
        // callbacks pass the list just before it is added.
        List<String> reportedIds = BookmarkApiHelper.INSTANCE.getCollectionIds(BookmarkApiHelper.CollectionAction.REPORT);
        List<String> reportedUserIds = UserFollowHelper.getReportedUserIds();

        boolean changed = false;
        Iterator<ValueExtras> i = items.iterator();
        while (i.hasNext()) {
            ValueExtras item = i.next();
            if (!(item instanceof BookmarkItem)) {
                continue;
            }

            // An author id is compared only when author info exists and its id is not empty.
            // Example: an item with four previews is removed even if neither its id nor its author
            // id is reported.
            if (reportedIds.contains(((BookmarkItem) item).getValue().getId()) ||
                    (((BookmarkItem) item).getValue().getAuthorInfo() != null
                            && !StringUtils.isEmpty(((BookmarkItem) item).getValue().getAuthorInfo().getId())
                            && reportedUserIds.contains(((BookmarkItem) item).getValue().getAuthorInfo().getId()))
                            || ((BookmarkItem) item).getValue().getPreviews().size() < 5
            ) {
                changed = true;
                i.remove();
            }
        }

        // True when at least one row was removed; every caller in this class ignores the result.
        return changed;
    }

    private void subscribeEvents() {
        // Any earlier subscription is disposed first, so repeated calls keep a single event
        // listener.
        cancelRequests();

        disposables = new CompositeDisposable();

        // Type 100 scrolls to the top and reloads, type 101 only scrolls to the top, and other
        // types do nothing.
        EventBus.getDefault().toObservable(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {

            @Override
            public void onEvent(RefreshEvent event) {
                if (!userVisible) {
                    return;
                }

                switch (event.getType()) {
                    case 100:
                        scrollToTopAndRefresh();
                        break;
                    case 101:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The handle is kept so cancelRequests can stop the events.
                disposables.add(d);
            }
        });
    }

    private void cancelRequests() {
        if (disposables == null) {
            return;
        }

        // clear disposes the held subscription and dispose closes the container. The field is then
        // set to null, so the next subscribeEvents builds a new one.
        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    // =============================================== Lifecycle ===============================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 监听事件
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消事件监听
        cancelRequests();

        // The adapter exists only after onViewCreated, so it can be null here. clearItems releases
        // ad listeners and destroys loaded ads before the footer listener is removed.
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataChangedSafely();
            adapter.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // While paused, ads that become ready wait in the adapter's queue instead of being
        // applied.
        adapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With loadMore false, LoadTask makes a request only when the adapter has no rows;
        // otherwise it just refreshes the list.
        loadBookmarks("FirstIn", true, false);

        // 激活广告
        adapter.resumeAds();

        // Filter reported bookmarks
        filterReported(adapter.getItems());
        // Rows are checked again against the current report lists on each resume, and the adapter
        // is notified whether or not a row was removed.
        adapter.notifyDataChangedSafely();

        // For ads
        AdManager.getInstance().preloadAd(AdConfig.getAdInfo("pdb1"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        // Stored before the null check, so RefreshEvent handling follows visibility even before
        // the views exist.
        this.userVisible = isVisibleToUser;

        // <<< 埋点
        if (recyclerView == null) {
            return;
        }

        if (isVisibleToUser) {
            ExposureTracker.onVisible(recyclerView, null);
        } else {
            ExposureTracker.onInvisible(recyclerView, null);
        }
        // 埋点 >>>
    }

    private void onPullRefresh() {
        // Pull refresh passes loadMore as true, so a request is made even when rows are shown.
        loadBookmarks("onPull", true, true);
    }

    private void loadBookmarks(String action, boolean refresh, boolean loadMore) {
        ThreadUtils.executeTask(new LoadTask(this, loadMore, refresh, action), 0, 0);
    }

    final void onLoadFailed(final String action, final String error) {
        ThreadUtils.executeTask(new UiTask() {
            @Override
            public void execute() {
                loadingIndicator.hide();
                EventTracker.logEventWithParams("Bookmarks_Online_Failed", Analytics.newParams()
                        .put("action", action)
                        .put("error", error)
                        .build());

                // The footer shows state 0 when nothing is listed and state 3 when rows remain.
                if (adapter.isEmpty()) {
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(3);
                }
                refreshLayout.setRefreshing(false);
            }
        }, 0, 0);
    }

    final void onPreviewLoaded(final List<ValueExtras> collections) {
        ThreadUtils.executeTask(new UiTask() {
            @Override
            public void execute() {
                Logger.d("Main.Pack.Online", "onDataLoadPreview: count=" + collections.size());
                loadingIndicator.hide();

                EventTracker.logEventWithParams("Bookmarks_Online_Succ", Analytics.newParams()
                        .put("action", "preview")
                        .build());
                // The refresh layout starts invisible in initViews and appears with the first
                // delivered data.
                refreshLayout.setVisibility(View.VISIBLE);
                adapter.setFooterState(4);
                // Preview data replaces every row, ads included, and sets footer state 4, the same
                // state onDataLoaded uses when no more pages exist.
                adapter.clearItems();
                filterReported(collections);
                adapter.appendItems(collections);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    final void onDataLoaded(final String action, final boolean refresh, final boolean hasMore, final List<ValueExtras> items) {
        ThreadUtils.executeTask(new UiTask() {
            @Override
            public void execute() {
                Logger.d("Main.Pack.Online", "onDataLoadSucc: count=" + items.size() + "; hadMore=" + hasMore);
                loadingIndicator.hide();

                EventTracker.logEventWithParams("Bookmarks_Online_Succ", Analytics.newParams()
                        .put("action", action)
                        .build());

                refreshLayout.setVisibility(View.VISIBLE);
                // Footer state 1 when more pages exist, otherwise 4.
                adapter.setFooterState(hasMore ? 1 : 4);
                refreshLayout.setRefreshing(false);

                // An empty refresh result empties the list. An empty load-more page falls through
                // and adds nothing.
                if (refresh && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    return;
                }

                filterReported(items);

                // Ads are inserted into the new items before they are added. On refresh, an empty
                // list is passed in place of the current rows, because those rows are about to be
                // replaced.
                FeedAdHelper.insertAds("bookmark_online", refresh ? Collections.emptyList() : adapter.getItems(), items, 1);
                if (!refresh) {
                    adapter.appendItems(items);
                    adapter.addItemsAndRefresh(items);
                } else {
                    // Refresh clears the old rows, which releases and destroys their ads, before
                    // the new page is added.
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);
    }

    private void scrollToTopAndRefresh() {
        ThreadUtils.executeTask(new UiTask() {
            @Override
            public void execute() {
                // The reload passes refresh and loadMore as true, so LoadTask always sends a
                // request.
                recyclerView.smoothScrollToPosition(0);
                loadBookmarks("refresh", true, true);
            }
        }, 0, 0);
    }

    final void showRefreshing(final boolean refresh) {
        ThreadUtils.executeTask(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(refresh);
                // LoadTask calls this before each API request, so footer state 2 marks a request
                // in progress.
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }

}
