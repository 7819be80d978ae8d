/*
 * Lists the device's local sticker packs in pages of twelve, with pull-to-refresh, a load-more
 * footer and a connect step that must enable local packs before anything loads. onViewCreated
 * builds the views and requests the first page. loadPacks runs off the main thread, anchors on the
 * last pack already shown when appending, and posts the page to onPacksLoaded on the UI thread.
 * RefreshEvents from the event bus reload or scroll the list, but only while setLoading has marked
 * the fragment visible. Tapping a pack converts it into a StickerPack and opens it.
 */
package app.welroria;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.packadapter.PackBaseAdapter;
import app.ui.item.BaseItemView;
import app.packdetail.PackDetailAdapter.LocalPackItem;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import app.sticker2.StoreNavigator;
import app.content.ContentOpener;
import app.dalvero.StickerPackManager;
import analytics2.EventParams;
import analytics2.EventTracker;
import task.BackgroundTask;
import task.UiTask;
import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;
import app.feed.ValueExtras;
import sticker.cloud.StickerSettings;
import sticker.helper.GalleryPermission;
import wapack.PackInfo;
import wapack.PackSticker;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 本地表情包列表
 */
public class WelroRiaFragment extends BaseItemView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView packList;
    private PackListAdapter adapter;
    /**
     * Set through setLoading, and refresh events are ignored while it is false.
     */
    private boolean visibleToUser = false;

    /**
     * Holds the event-bus subscription, and is null when not subscribed.
     */
    private CompositeDisposable disposables;

    private void initViews(View view) {
        // The reload button and loading indicator stay hidden, because this list shows progress
        // through the refresh layout and the footer.
        view.findViewById(R.id.reload_btn).setVisibility(View.GONE);
        view.findViewById(R.id.avi).setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.swipeContainer);
        packList = view.findViewById(R.id.sticker_pack_list);
        packList.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setColorScheme(refreshLayout);

        adapter = new PackListAdapter(getLayoutInflater(), itemListener);
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int what) {
                // Action 1 opens the store and logs a click, 2 requests the next page, and 3 only
                // logs that the footer was shown. Other values are ignored.
                switch (what) {
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getDefaultTarget(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "PackListWA"));
                        break;
                    case 2:
                        loadPacks("onMoreShow", false, true);
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "PackListWA"));
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadPacks("OnMoreClick", false, true);
            }
        });
        packList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        packList.setLayoutManager(layoutManager);

        // The list and the connect panel are shown one at a time, depending on whether local packs
        // are enabled.
        refreshLayout.setVisibility(StickerSettings.isPackLocalEnabled() ? View.VISIBLE : View.GONE);

        View container = view.findViewById(R.id.connect_container);
        container.setVisibility(StickerSettings.isPackLocalEnabled() ? View.GONE : View.VISIBLE);

        // The scan button is wired only while local packs are disabled, because once they are
        // enabled the connect panel stays hidden.
        if (!StickerSettings.isPackLocalEnabled()) {
            View btnScan = view.findViewById(R.id.scan_btn);
            btnScan.setOnClickListener(v -> onScanClicked(view, v));
        }
    }

    private void onScanClicked(View container, View view) {
        // Debounced taps are dropped, so repeated clicks do not start several permission requests.
        if (ViewUtils.isDebouncedClick(view)) return;
        requestScanPermission(container);
    }

    /**
     * The subscription returned by subscribe is not kept, so the lint CheckResult warning is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private void requestScanPermission(View container) {
        GalleryPermission.request(requireActivity()).subscribe(granted -> onScanPermission(container, granted));
    }

    private void onScanPermission(View container, Boolean granted) throws Exception {
        // Nothing changes unless the gallery permission is held. Once it is, the scan button gives
        // way to a progress indicator.
        if (!GalleryPermission.isGranted()) return;
        container.findViewById(R.id.scan_btn).setVisibility(View.GONE);
        AVLoadingIndicatorView aviLoading = container.findViewById(R.id.scan_progressing);
        aviLoading.setVisibility(View.VISIBLE);
        aviLoading.smoothToShow();

        // Connecting completes after an 800 ms delay on the main thread, while the indicator is
        // showing.
        ThreadUtils.runOnMainDelayed(() -> {
            onConnectFinished(container);
        }, 800L);
    }

    private void onConnectFinished(View container) {
        EventTracker.logEvent("StickerList_Connect_Click");
        container.findViewById(R.id.connect_container).setVisibility(View.GONE);
        // Enabling must happen before loadPacks, which returns early while local packs are
        // disabled.
        StickerSettings.enablePackLocal();
        refreshLayout.setVisibility(StickerSettings.isPackLocalEnabled() ? View.VISIBLE : View.GONE);
        loadPacks("onCreate", true, false);
    }

    private void subscribeEvents() {
        // Disposing any earlier subscription first keeps repeated calls from stacking observers.
        unsubscribeEvents();
        // Created before subscribing because the Disposable callback below adds to it.
        disposables = new CompositeDisposable();
        EventBus.getInstance().toObservable(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void b(RefreshEvent event) {
                // Type 100 scrolls to the top and reloads, 101 only scrolls to the first row, and
                // other types are ignored.
                if (!visibleToUser) return;
                int what = event.getType();
                switch (what) {
                    case 100:
                        refreshPacks();
                        break;
                    case 101:
                        packList.smoothScrollToPosition(0);
                        break;
                }
            }

            @Override
            public void a(Disposable d) {
                // Collecting the Disposable lets unsubscribeEvents end the subscription from
                // onDestroy.
                disposables.add(d);
            }
        });
    }

    private void unsubscribeEvents() {
        // Safe to call when the fragment never subscribed or has already unsubscribed.
        if (disposables == null) {
            return;
        }
        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    private void onPullRefresh() {
        // A pull always reloads the first page instead of appending.
        loadPacks("onPull", true, true);
    }

    private void loadPacks(String action, boolean reload, boolean simulate) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // The check runs on the background thread, so a load requested before connecting
                // does nothing, and no spinner appears.
                if (!StickerSettings.isPackLocalEnabled()) {
                    return;
                }

                Logger.log("WelroRiaFragment", "loadData: action=" + action);
                showRefreshing(reload);
                List<ValueExtras> items = adapter.getItems2();
                PackInfo anchorItem = null;
                // When appending, the anchor is the pack in the last row. It stays null for a
                // reload, for an empty list, or for a list that ends in a row that is not a pack.
                if (!reload && !CollectionUtils.isNullOrEmpty(items)) {
                    ValueExtras item = items.get(items.size() - 1);
                    if (item instanceof LocalPackItem) {
                        anchorItem = ((LocalPackItem) item).getPack();
                    }
                }

                try {
                    // Delays each load by about half a second. An interruption is ignored and
                    // loading continues.
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                int limit = 12;
                List<PackInfo> datas = StickerPackManager.loadPacksBefore(anchorItem, limit);
                List<ValueExtras> result = new ArrayList<>();
                for (PackInfo info : datas) {
                    result.add(new LocalPackItem(info));
                }
                // A full page signals that more may follow: 12 results give hasMore true, while 5
                // give false.
                onPacksLoaded(reload, CollectionUtils.sizeOf(result) >= limit, result);
            }
        }, 0L);
    }

    private void onPacksLoaded(final boolean reload, final boolean hasMore, final List<ValueExtras> result) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                Logger.log("WelroRiaFragment", "onDataLoaded: count=" + CollectionUtils.sizeOf(result));
                refreshLayout.setRefreshing(false);
                // Footer state 1 when more may follow, otherwise 4.
                adapter.setFooterState(hasMore ? 1 : 4);
                // A reload that finds nothing only notifies the adapter, so the existing rows are
                // not cleared.
                if (reload && result.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    if (!reload) {
                        adapter.appendItems(result);
                        adapter.addItemsAndRefresh(result);
                    } else {
                        // A reload replaces all rows, so the adapter is cleared before the new
                        // page is appended.
                        adapter.clearItems();
                        adapter.appendItems(result);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0L, 0L);
    }

    private void showRefreshing(final boolean refresh) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The pull spinner shows only for reloads, while the footer switches to state 2
                // for every load.
                refreshLayout.setRefreshing(refresh);
                adapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    private void refreshPacks() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Scrolls to the top before reloading so the new first page is in view.
                packList.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0L, 0L);
    }

    private PackBaseAdapter.ItemActionListener<LocalPackItem> itemListener = new PackBaseAdapter.ItemActionListener<LocalPackItem>() {
        @Override
        public void onItemShow(LocalPackItem item) {

        }

        @Override
        public void onItemClick(LocalPackItem item) {
            // A click opens the tapped pack. The show and operate callbacks do nothing beyond
            // logging.
            openPack(item.getPack());
        }

        @Override
        public void onItemOperate(int view, LocalPackItem item) {
            Logger.d("WelroRiaFragment", "onItemOperate: ");
        }
    };

    private void openPack(PackInfo pack) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Packs with fewer than three stickers are rejected with a toast and are not
                // opened.
                if (pack.getStickers().size() < 3) {
                    ToastUtils.showShortText(getActivity(), "sticker count less then 3");
                    return;
                }

                // The id joins the pack identifier with the current user id before hashing, so the
                // same pack yields a different id for each user, always prefixed with wa_.
                final String packId = "wa_" + IoUtils.hash(pack.getIdentifier() + UserCenter.getInstance().getUserId());
                List<Sticker> stickers = new ArrayList<>();
                for (PackSticker sticker2 : pack.getStickers()) {
                    // Each local sticker keeps its id and carries its file path in the src_path
                    // extra.
                    Sticker sticker = new Sticker(sticker2.getId(), Collections.emptyList());
                    sticker.getExtras().putExtra("src_path", sticker2.getPath());
                    stickers.add(sticker);
                }
                StickerPack consummatePack = new StickerPack(pack.getName(), "", stickers);
                consummatePack.setIdentifier(packId);
                consummatePack.setPublisher(pack.getPublisher());
                consummatePack.setIdentifier(packId);
                // Whether the pack is animated is judged from the first sticker's path only, and
                // an empty pack counts as not animated.
                consummatePack.setAnimatedStickerPack(!CollectionUtils.isNullOrEmpty(pack.getStickers())
                        && BitmapUtils.isAnimatedPath(pack.getStickers().get(0).getPath()));

                // Tags the pack as coming from this list before handing it to the opener.
                consummatePack.getExtras().putExtra("from", "wa");
                ContentOpener.openStylePack(getActivity(), consummatePack, pack.getIdentifier(), "wa_pack_list");
            }
        }, 0L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because loadPacks uses the adapter and the refresh layout that
        // it creates.
        initViews(view);
        loadPacks("onCreate", true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate and disposed in onDestroy, so events keep arriving when the view
        // is recreated.
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_pack_list, container, false);
    }

    @Override
    public void setLoading(boolean visibleToUser) {
        // Stores the flag that gates refresh events in subscribeEvents.
        this.visibleToUser = visibleToUser;
    }
}
