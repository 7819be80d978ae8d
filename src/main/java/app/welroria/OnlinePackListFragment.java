/*
 * Shows an online sticker pack list with pull-to-refresh, load-more, likes, shares, reports and
 * author profile links. Every load goes through loadPacks, which posts a LoadPacksTask. Its
 * PackLoadCallback posts a SuccessLoadTask, PreviewLoadTask or FailureLoadTask, and these call
 * back into onLoadSuccess, onPreviewLoaded or onLoadFailed to update the adapter, footer, reload
 * button and spinners on the UI thread. setupViews must run before any load, since those tasks use
 * the adapter, refreshLayout and reloadButton it creates. The stage and filterEnabled fields, set
 * from outside, are read by the tasks, and filterReportedPacks is shared by all of them to drop
 * packs that should no longer appear.
 */
package app.welroria;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import task.BackgroundTask;
import task.UiTask;

import app.ad.FeedAdHelper;
import app.ad2.AdConfig;
import app.analytics3.Analytics;
import app.content.ContentOpener;
import app.deeplink2.DynamicLinks;
import app.dialog2.MessageDialog;
import app.dialog2.ProgressDialog;
import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.sticker.api.OnlinePackApi;
import app.sticker2.StoreNavigator;
import app.tag.ui.TagRecommendView;
import app.tags.TagUtils;
import app.ui.item.BaseItemView;
import app.ui.item.OnlineStickerPackItem;
import app.util.DebugUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;

import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ad.manager.AdManager;

import analytics2.EventParams;
import analytics2.EventTracker;

import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;

import sticker.cloud.UgcPackHelper;
import sticker.helper.ShareHelper;
import sticker.helper.UserFollowHelper;
import sticker.helper.WhatsAppHelper;

import app.AppContext;

import prefs.Preferences;

/**
 * 在线贴纸包列表
 */
public class OnlinePackListFragment extends BaseItemView {

    static final Integer[] REPORT_TYPES = {2, 107, 4, 8, 7, 109, 108, 9, 6, 1, 0, 3, 110};

    /**
     * Created in setupViews and read directly by LoadPacksTask and the load tasks. onPause and
     * onResume call it without a null check, which assumes setupViews has already run.
     */
    StickerAdapter adapter;

    private String tagFilter;
    private String portal;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView packList;

    /**
     * Holds the RefreshEvent subscription. It is null before subscribeEvents and after
     * disposeEvents.
     */
    private CompositeDisposable subscription;

    /**
     * Made visible only when a load fails while the adapter is empty. LoadPacksTask hides it at
     * the start of each network load.
     */
    TextView reloadButton;
    private AVLoadingIndicatorView loadingView;

    private TagRecommendView tagHeader = null;

    /**
     * Passed to the pack request and folded into its key. It also forms the event names
     * Packs_Online_S<stage>_Succ and _Failed, and SuccessLoadTask inserts its text item only when
     * this is 2.
     */
    int stage = 0; // 加载分类
    boolean filterEnabled = false;

    private boolean visible = false;    // 是否 tab 可见

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_pack_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate and disposing in onDestroy ties the RefreshEvent listener to the
        // fragment's lifetime rather than to its view.
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeEvents();
        // On destroy the adapter's items are cleared and its footer listener is removed, so later
        // footer actions no longer call loadPacks here.
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataChangedSafely();
            adapter.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a load with force false and showLoading true. If the adapter
        // already has items, LoadPacksTask only re-filters them, so returning to the tab drops
        // newly reported or downloaded packs without refetching.
        loadPacks("FirstIn", true, false);
        adapter.resumeAds();
        if (tagHeader != null) {
            tagHeader.trackTabShow("Pack");
        }
        AdManager.getInstance().preloadAd(AdConfig.getAdInfo("pdb1"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * This override stores the tab visibility that gates RefreshEvent handling; it does not change
     * any loading indicator.
     */
    @Override
    public void setLoading(boolean b) {
        visible = b;
    }

    /**
     * Called by LoadPacksTask just before a network request. It sets the pull-to-refresh spinner
     * to b and puts the footer into state 2, always on the UI thread.
     */
    final void setLoading2(final boolean b) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(b);
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }

    private void initTagHeader() {
        // The header exists only when TagUtils finds a pack tag for this portal. Otherwise
        // tagHeader stays null, and onResume skips its show tracking.
        TagConfig header = TagUtils.INSTANCE.findTag("pack", getPortal());
        Logger.debug("Main.Pack.Online", "pack init header tagConfig = " + header + " key = " + getPortal());
        if (header != null) {
            tagHeader = new TagRecommendView(requireContext());
            tagHeader.setTagConfig(header);
            tagHeader.setPortal("Pack");
            tagHeader.buildLayout();
            adapter.init(tagHeader);
        }
    }

    private void setupViews(View view) {
        loadingView = view.findViewById(R.id.avi);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // A pull forces a network load that replaces the list, via loadPacks("onPull", true,
        // true).
        refreshLayout.setOnRefreshListener(() -> reloadOnPull());
        ViewUtils.setColorScheme(refreshLayout);

        packList = (RecyclerView) view.findViewById(R.id.sticker_pack_list);

        // 设置列表数据实现
        adapter = new StickerAdapter(getLayoutInflater(), itemListener);
        adapter.setSearchSource(portal);
        adapter.setShowLabel(DebugUtils.isDebugModeFlag());
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int type) {
                // Footer action 1 opens the app's store page and logs the click. Action 3 logs
                // that the store footer was shown. Action 2 loads the next page without clearing.
                // Any other type is ignored.
                switch (type) {
                    case 1:
                        StoreNavigator.openGooglePlay(
                                getActivity(), StoreNavigator.getAppPackageName(), true);
                        EventTracker.sendEvent("Footer_GP_Click",
                                EventParams.of("portal", "PackListOnline"));
                        break;
                    case 3:
                        EventTracker.sendEvent("Footer_GP_Show",
                                EventParams.of("portal", "PackListOnline"));
                        break;
                    case 2:
                        loadPacks("onMoreShow", false, true);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more forces a network call (force true) but keeps the existing items (clear
                // false), so results are appended.
                loadPacks("OnMoreClick", false, true);
            }
        });
        packList.setAdapter(adapter);

        // 设置列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        packList.setLayoutManager(layoutManager);

        // The search recommendation portal gets no divider lines between packs.
        if(!"portal_search_recommend".equals(portal)){
            // 设置分割线
            DividerItemDecoration itemDecoration = new DividerItemDecoration(
                    new ColorDrawable(Color.parseColor("#FFE2E2E2")),
                    IoUtils.dpToPx(15.0F),
                    IoUtils.dpToPx(15.0F));
            packList.addItemDecoration(itemDecoration);
        }

        // 设置 reload 按钮
        reloadButton = (TextView) view.findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(v -> onReloadClick(v));
        reloadButton.setVisibility(View.GONE);

        // The list stays invisible until onLoadSuccess or onPreviewLoaded makes it visible.
        refreshLayout.setVisibility(View.INVISIBLE);

        // This runs last because initTagHeader hands the header to the adapter created above.
        initTagHeader();
    }

    private void reloadOnPull() {
        loadPacks("onPull", true, true);
    }

    private void onReloadClick(View v) {
        loadPacks("Reload", true, true);
    }

    private final PackBaseAdapter.ItemActionListener<OnlineStickerPackItem> itemListener = new PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>() {
        @Override
        public void onItemShow(OnlineStickerPackItem item) {
        }

        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            trackClick(item.getValue(), "item");
        }

        @Override
        public void onItemOperate(int opcode, OnlineStickerPackItem item) {
            // Opcodes 2 (like) and 4 (share) go to handlePackAction, and 3 asks for confirmation
            // before reporting. Opcode 5 opens the author's profile. Any other code opens the pack
            // and is tracked as a download click.
            switch (opcode) {
                case 2:
                case 4:
                    handlePackAction(opcode, item);
                    break;
                default:
                    trackClick(item.getValue(), "download");
                    break;
                case 3:
                    showReportDialog(item);
                    break;
                case 5: {
                    // The profile opens only when the author info exists and builds a user;
                    // otherwise the tap does nothing.
                    if (item.getValue().getAuthorInfo() != null &&
                            item.getValue().getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserProfile(
                                getActivity(), item.getValue().getAuthorInfo().buildUser(), "PackList");
                        EventTracker.logEvent("Packs_Online_Item_User_Click");
                    }
                    break;
                }
            }
        }

        // Opens the pack first. For the search recommendation portal it then logs a
        // search-specific event with only the click kind. Elsewhere it logs an event that also
        // carries the portal and author type.
        private void trackClick(OnlineStickerPack pack, String click) {
            ContentOpener.openPack(
                    getActivity(), pack, getPortal());
            if ("portal_search_recommend".equals(portal)) {
                EventTracker.logEventWithParams("Search_PackList_Item_Click", Analytics.newParams()
                        .put2("click", click)
                        .getParams());
            } else {
                EventTracker.logEventWithParams("Packs_Online_Item_Click", Analytics.newParams()
                        .put2("click", click)
                        .put2("portal", getPortal())
                        .put2("author", pack.getAuthorTypeName())
                        .getParams());
            }
        }
    };

    /**
     * Opcode 3 reaches this method only from submitReport. After the switch, every opcode is
     * passed to UgcPackHelper.updatePackIds, so the local record follows the action just taken.
     */
    private void handlePackAction(int opcode, OnlineStickerPackItem item) {
        OnlineStickerPack data = item.getValue();
        switch (opcode) {
            case 3: {
                // A report sends the operation and removes the pack from the list at once, without
                // waiting for a server reply.
                OnlinePackApi.operateOnlinePack(data.getIdentifier(),
                        OnlinePackApi.PackOperation.fromCode(opcode));
                adapter.removeItem(item);
                break;
            }
            case 2: {
                EventTracker.logEvent("Packs_Online_Like_Click");
                // A pack already recorded as liked is not sent again; its count is lowered
                // instead. For example, with lCount 10: a pack not yet liked sends the like and
                // shows 11, while one already liked shows 9.
                boolean likedPack = UgcPackHelper.isPackOfType(
                        data.getIdentifier(), opcode);
                if (!likedPack) {
                    OnlinePackApi.operateOnlinePack(data.getIdentifier(),
                            OnlinePackApi.PackOperation.fromCode(opcode));
                }

                long like = data.getlCount();
                data.setlCount(likedPack ? like - 1 : like + 1);
                adapter.refreshItem(item);
                break;
            }
            case 4:
                EventTracker.logEvent("Packs_Online_Share_Click");
                adapter.refreshItem(item);
                // The share count is raised locally before sharing starts. The share itself runs
                // on a background thread in shareStickerPack.
                data.setsCount(data.getsCount() + 1);
                shareStickerPack(data);
                ShareHelper.recordShareForPack(data.getIdentifier());
                break;
        }
        // 记录对该贴纸包的操作
        UgcPackHelper.updatePackIds(data.getIdentifier(), opcode);
    }

    private void subscribeEvents() {
        // Disposing any earlier subscription first keeps a repeated onCreate from registering a
        // second observer.
        disposeEvents();
        subscription = new CompositeDisposable();
        EventBus.getDefault().toObservable(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the Disposable to the composite is what lets disposeEvents cancel the bus
                // subscription.
                subscription.add(d);
            }

            @Override
            public void onNext(RefreshEvent event) {
                // Events are ignored while the tab is not visible, so a refresh request only
                // affects the tab on screen.
                if (!visible) {
                    return;
                }
                int refreshType = event.getType();
                // Type 100 scrolls to the top and forces a reload that replaces the list; type 101
                // only scrolls.
                if (refreshType == 100) {
                    scrollToTopAndRefresh();
                } else if (refreshType == 101) {
                    packList.smoothScrollToPosition(0);
                }
            }
        });
    }

    private void disposeEvents() {
        // Calling this again after it has run returns early, because the field is reset to null
        // below.
        if (subscription == null) return;
        if (!subscription.isDisposed()) {
            subscription.clear();
            subscription.dispose();
        }
        subscription = null;
    }

    private void loadPacks(String source, boolean clear, boolean force) {
        // clear becomes the task's showLoading and force becomes its forceReload. For example,
        // loadPacks("OnMoreClick", false, true) forces a request without the spinner or clearing.
        // The task is always posted to the UI thread.
        ThreadUtils.runOnUiThread(new LoadPacksTask(this, force, clear, source), 0, 0);
    }

    /**
     * Mutates the given list in place. LoadPacksTask passes the adapter's own items and then
     * notifies, while SuccessLoadTask and PreviewLoadTask pass freshly built lists. Items that are
     * not an OnlineStickerPackItem wrapping an OnlineStickerPack, such as header, ad or text
     * items, are left untouched.
     */
    final void filterReportedPacks(List<ValueExtras> items) {
        // 移除已举报或已排除的贴纸包，以及作者已被过滤的贴纸包
        String[] reported = Preferences.getInstance().getStringArray(
                "report_pack_ids");
        List<ValueExtras> remove = new ArrayList<>();
        List<String> offline = UgcPackHelper.getAvailableDownloads();
        List<String> filteredIds = UserFollowHelper.getFilteredAuthorIds();

        for (ValueExtras item : items) {
            if (!(item instanceof OnlineStickerPackItem)) {
                continue;
            }
            if (!(item.getValue() instanceof OnlineStickerPack)) {
                continue;
            }
            OnlineStickerPack pack = (OnlineStickerPack) item.getValue();
            String identifier = pack.getIdentifier();
            // This one identifier is never removed by this filter, whatever the report, download
            // or author lists contain.
            if(StringUtils.isSameText(identifier, "ads_09a6440c-4023-476f-86fc-144826eb5cff")){
                continue;
            }
            // A pack is removed if its id is in the stored report list or among available
            // downloads. Otherwise it is removed only if its author id is non-empty and appears in
            // the filtered author list.
            if (Arrays.asList(reported).contains(identifier) ||
                    offline.contains(identifier)) {
                remove.add(item);
            } else if (pack.getAuthorInfo() != null &&
                    !StringUtils.isEmpty(pack.getAuthorInfo().getId()) &&
                    filteredIds.contains(pack.getAuthorInfo().getId())) {
                remove.add(item);
            }
        }
        // Removals are collected during the loop and applied afterwards, since removing from items
        // while iterating it could throw ConcurrentModificationException.
        items.removeAll(remove);
    }

    public int getStage() {
        return this.stage;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setTagFilter(String tagFilter) {
        this.tagFilter = tagFilter;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    final void onLoadFailed(String source, String error) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + stage + "_Failed", Analytics.newParams()
                        .put2("action", source)
                        .put2("error", error)
                        .getParams());
                // 收到数据失败，页面也没有数据，只显示 reloadButton
                if (adapter.isEmpty()) {
                    reloadButton.setVisibility(View.VISIBLE);
                    adapter.setFooterState(0);
                } else {
                    // With items already on screen, the reload button is hidden and the footer
                    // switches to state 3, so the current list stays in place.
                    reloadButton.setVisibility(View.INVISIBLE);
                    adapter.setFooterState(3);
                }
                refreshLayout.setRefreshing(false);
            }
        }, 0, 0);
    }

    /**
     * Called by PreviewLoadTask. It replaces the whole list with the preview items, sets the
     * footer to state 4 and logs the stage success event with action preview.
     */
    final void onPreviewLoaded(final List<ValueExtras> items) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug("Main.Pack.Online", "onDataLoadPreview: count=" + items.size());
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + stage + "_Succ", Analytics.newParams()
                        .put2("action", "preview")
                        .getParams());
                refreshLayout.setVisibility(View.VISIBLE);
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    /**
     * clear decides between replacing and appending. It is the originating task's showLoading,
     * passed through SuccessLoadTask or FailureLoadTask.
     */
    final void onLoadSuccess(String source, boolean clear, boolean hasMore, List<ValueExtras> items) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // 收到数据回调
                Logger.debug("Main.Pack.Online", "onDataLoadSucc: count=" + items.size() + "; hadMore=" + hasMore);
                loadingView.hide();
                EventTracker.logEventWithParams("Packs_Online_S" + stage + "_Succ", Analytics.newParams()
                        .put2("action", source)
                        .getParams());
                refreshLayout.setVisibility(View.VISIBLE);
                // The footer goes to state 1 when more pages exist, otherwise to state 4.
                adapter.setFooterState(hasMore ? 1 : 4);
                refreshLayout.setRefreshing(false);
                // 清空列表数据，且内容为空时，刷新页面
                if (clear && items.isEmpty()) {
                    // The adapter's existing items are not cleared on this path, so an empty
                    // replacing load leaves the current list on screen.
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Ads are placed into the new items under a portal-specific key. When clearing, an
                // empty list is passed instead of the current adapter items; when appending, the
                // current items are passed.
                if("portal_search_recommend".equals(portal)){
                    FeedAdHelper.insertAds(
                            "search_online",
                            clear ? Collections.emptyList() : adapter.getItems2(),
                            items,
                            1);
                }else{
                    FeedAdHelper.insertAds(
                            "pack_online",
                            clear ? Collections.emptyList() : adapter.getItems2(),
                            items,
                            1);
                }
                // 添加新数据，刷新页面
                if (!clear) {
                    // The appending path. The replacing path below clears the adapter first, then
                    // appends and does a full refresh.
                    adapter.appendItems(items);
                    adapter.addItemsAndRefresh(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                }

            }
        }, 0, 0);
    }

    /**
     * Handles RefreshEvent type 100: scrolls to the top, then forces a reload that replaces the
     * list.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                packList.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0, 0);
    }

    /**
     * The left button cancels and the right button reports through handlePackAction with opcode 3.
     * Each button logs its own event.
     */
    public void showReportDialog(final OnlineStickerPackItem item) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                EventTracker.logEvent("Packs_Online_Report_Show");
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setLeftClickListener(v -> cancelReport(dialog, v));
                dialog.setRightClickListener(v -> submitReport(dialog, item, v));
                dialog.show();
            }
        }, 0, 0);
    }

    private void cancelReport(MessageDialog dialog, View view){
        dialog.dismiss();
        EventTracker.logEvent("Packs_Online_Report_Cancel");
    }

    private void submitReport(MessageDialog dialog, OnlineStickerPackItem item, View view){
        dialog.dismiss();
        // Opcode 3 sends the report and removes the pack from the list.
        handlePackAction(3, item);
        EventTracker.logEvent("Packs_Online_Report_Submit");
    }

    /**
     * Dismisses the progress dialog shown by showProgress after a 500 ms delay, on the UI thread.
     */
    private void showShareDialog() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog.dismissDelayed(getActivity(), 500);
            }
        }, 0, 0);
    }


    /**
     * Runs in the background because DynamicLinks.createShareLink is called synchronously when the
     * pack has no share link. If creation fails, the share still goes ahead with whatever link the
     * pack holds. Both branches end by dismissing the progress dialog.
     */
    private void shareStickerPack(OnlineStickerPack pack) {
        // 点击分享的时候，后台请求 share link，就算没有返回依然能分享
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                showProgress(500, AppContext.getContext().getResources().getString(R.string.making_link));
                if (!TextUtils.isEmpty(pack.getShareLink())) {
                    WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(), pack.getShareLink(),
                            new Pair<>("pack", pack.getShortId()));
                    showShareDialog();
                } else {
                    // 没有分享链接时，先生成一个
                    Pair<Boolean, String> pair = DynamicLinks.createShareLink(
                            DynamicLinks.LinkType.PACK, pack.getIdentifier(), pack.getShortId());
                    // Only a successful result is stored on the pack, so later shares of the same
                    // pack reuse it.
                    if (pair.first) {
                        pack.setShareLink(pair.second);
                    }
                    WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(), pack.getShareLink(),
                            new Pair<>("pack", pack.getShortId()));
                    showShareDialog();
                }
            }
        }, 0);
    }

    /**
     * Shows the progress dialog on the UI thread. Its close listener logs a share cancel and
     * dismisses the dialog, swallowing any exception thrown there.
     */
    private void showProgress(final long delay, final String message) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog.showWithCloseListener(getActivity(), message, false, 5000L,
                        () -> {
                            try {
                                EventTracker.logEvent("Packs_Share_Cancel");
                                showShareDialog();
                            } catch (Exception e) {
                            }
                        });
            }
        }, 0, 0);
    }
}
