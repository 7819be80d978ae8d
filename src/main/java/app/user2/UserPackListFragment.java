/*
 * Lists the sticker packs of one user, with pull-to-refresh and load-more, and handles share, like
 * and report actions on each pack. The arguments supply the user id and a list key; the key picks
 * the status sent to OnlinePackApi, 0 for "upload" and 1 otherwise. loadPacks runs on a background
 * thread behind the loading flag. Its callback results are turned into items and filtered against
 * reported packs, downloaded packs and reported authors, then posted to the adapter on the UI
 * thread. onResume loads when the adapter is empty and otherwise filters the current items again.
 */
package app.user2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import task.BackgroundTask;
import task.UiTask;

import ads.callback.ListCallback;

import analytics2.EventTracker;

import app.analytics3.Analytics;
import app.base.BaseFragment;
import app.content.ContentOpener;
import app.deeplink2.DynamicLinks;
import app.dialog2.MessageDialog;
import app.dialog2.ProgressDialog;
import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.sticker.api.OnlinePackApi;
import app.sticker2.StoreNavigator;
import app.ui.item.OnlineStickerPackItem;
import app.util.DebugUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import sticker.cloud.UgcPackHelper;
import sticker.helper.LocalPackChecker;
import sticker.helper.PackHelper;
import sticker.helper.UserFollowHelper;
import sticker.helper.WhatsAppHelper;

import app.AppContext;
import prefs.Preferences;

public class UserPackListFragment extends BaseFragment {

    /**
     * Hidden when a load ends, whether it returns data, a preview or a failure.
     */
    private AVLoadingIndicatorView loadingView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays null without a user_id argument; loadPacks then returns before touching the loading
     * flag or reading listKey.
     */
    private String userId;
    /**
     * Defaults to "download". It is also part of the request key and of the open source string,
     * such as "user_upload_list".
     */
    private String listKey;
    /**
     * Set only by compareAndSet in loadPacks and cleared when showPacks runs or the load fails,
     * so a second load cannot start while it is true.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Created in initViews; onResume reads it, so it relies on onViewCreated having run before
     * onResume.
     */
    private UserPackAdapter adapter;
    /**
     * Captured in onCreateView and used when opening a pack from a list item.
     */
    private Activity activity;

    /**
     * Op ids 4 and 2 go straight to onPackAction. Op id 3 only shows the report dialog, whose
     * submit button then calls onPackAction with 3. Any other id opens the pack with click
     * "download".
     */
    private final PackBaseAdapter.ItemActionListener<OnlineStickerPackItem> adapterListener = new PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>() {
        @Override
        public void onItemShow(OnlineStickerPackItem item) {
        }

        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            openPackItem(item.getValue(), "item");
        }

        @Override
        public void onItemOperate(int opId, OnlineStickerPackItem item) {
            switch (opId) {
                case 4:
                    onPackAction(opId, item);
                    break;
                case 2:
                    onPackAction(opId, item);
                    break;
                case 3:
                    showReportDialog(item);
                    break;
                default:
                    openPackItem(item.getValue(), "download");
                    break;
            }
        }

        private void openPackItem(OnlineStickerPack pack, String click) {
            // The same activity captured at view creation is reused, so with listKey "upload" the
            // pack opens with source "user_upload_list".
            ContentOpener.openPack(activity, pack, "user_" + listKey + "_list");
            EventTracker.logEventWithParams("User_Pack_Online_Item_Click", Analytics.newParams().put("click", click).put("author", pack.getAuthorTypeName()).build());
        }
    };

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Without a bundle, both fields stay null and every later load is skipped by the empty
        // userId check.
        userId = bundle.getString("user_id", null);
        listKey = bundle.getString("key", "download");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        loadingView = view.findViewById(R.id.avi);
        RecyclerView listView = view.findViewById(R.id.sticker_pack_list);
        // A pull passes cleanCache true; footer-triggered loads pass false.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        ViewUtils.setColorScheme(refreshLayout);
        adapter = new UserPackAdapter(getLayoutInflater(), adapterListener);
        // Footer action 3 only logs, 1 opens the store, and 2 and onLoadMore request another load
        // with cleanCache false.
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 3:
                        EventTracker.logEventWithParams("Footer_GP_Show", Analytics.newParams().put("portal", "UserPack").build());
                        break;
                    case 1:
                        StoreNavigator.openStore(getActivity(), StoreNavigator.defaultTab(), true);
                        EventTracker.logEventWithParams("Footer_GP_Click", Analytics.newParams().put("portal", "UserPack").build());
                        break;
                    case 2:
                        loadPacks("onMoreShow", false, true);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadPacks("OnMoreClick", false, true);
            }
        });
        listView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
    }

    private void onRefresh() {
        loadPacks("onPull", true, true);
    }

    /**
     * Called from the background load, so the UI work is posted to the main thread.
     */
    private void showRefreshing() {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void execute() {
                // The spinner shows only while the list is empty; on a filled list only the footer
                // switches to state 2.
                refreshLayout.setRefreshing(adapter.getItems2().isEmpty());
                adapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    private void showPacks(List<ValueExtras> items, boolean replace, boolean more) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // The footer goes to state 1 when the server reports more data and to 4 otherwise.
                adapter.setFooterState(more ? 1 : 4);
                loadingView.hide();
                // Clearing the flag here lets the next loadPacks call pass its compareAndSet.
                loading.set(false);
                // With replace true and no items, the list is emptied. With replace true, it is
                // rebuilt from the new items. With replace false, the new items are appended after
                // the current ones.
                if (replace && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                } else if (replace) {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.info("User.Pack.ListFragment", "appended");
                    adapter.appendItems(items);
                    adapter.addItemsAndRefresh(items);
                }
            }
        }, 0L, 0L);
    }

    private void loadPacks(String event, boolean cleanCache, boolean firstPage) {
        ThreadUtils.runBackground(new BackgroundTask() {
            @Override
            public void run() {
                // This check sits before the flag so an empty user never leaves the flag stuck at
                // true.
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
                // Only one load runs at a time; a second request, such as a pull during the first
                // load, returns silently, and the running load later stops the spinner.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }
                showRefreshing();
                // Any key other than "upload", including the default "download", sends status 1.
                int status = listKey.equals("upload") ? 0 : 1;
                // The request key combines this fragment's hash with listKey, so two instances or
                // two lists do not share a key. onRefresh delivers a preview, onLoad delivers a
                // page and onFail delivers an error; each callback moves its work to a background
                // thread.
                OnlinePackApi.loadUserOnlinePacks(UserPackListFragment.this.hashCode() + listKey, event, userId, cleanCache, firstPage, status, false, new ListCallback<OnlineStickerPack>() {
                    @Override
                    public void onRefresh(List<OnlineStickerPack> data) {
                        ThreadUtils.runBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<ValueExtras> items = new ArrayList<>();
                                for (OnlineStickerPack pack : data) {
                                    // Null packs are skipped.
                                    if (pack == null) {
                                        continue;
                                    }
                                    // Packs that UgcPackHelper reports as type 3 are dropped
                                    // unless the debug flag is on; 3 is the op id onPackAction
                                    // records when a pack is reported.
                                    if (DebugUtils.isDebugModeFlag() || !UgcPackHelper.isPackOfType(pack.getIdentifier(), 3)) {
                                        pack.setWhitelisted(LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
                                        items.add(new OnlineStickerPackItem(pack));
                                    }
                                }
                                filterReportedPacks(items);
                                // The preview replaces the list but leaves the loading flag set;
                                // only showPacks or a failure clears it.
                                showPreview(items);
                            }
                        }, 0L);

                    }

                    @Override
                    public void onLoad(boolean replace, boolean hasMore, List<OnlineStickerPack> data) {
                        ThreadUtils.runBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<ValueExtras> items = new ArrayList<>();
                                for (OnlineStickerPack pack : data) {
                                    if (pack == null) {
                                        continue;
                                    }
                                    if (DebugUtils.isDebugModeFlag() || !UgcPackHelper.isPackOfType(pack.getIdentifier(), 3)) {
                                        pack.setWhitelisted(LocalPackChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
                                        items.add(new OnlineStickerPackItem(pack));
                                    }
                                }
                                filterReportedPacks(items);
                                showPacks(items, replace, hasMore);
                            }
                        }, 0L);
                    }

                    @Override
                    public void onFail(List<OnlineStickerPack> cache, String fail) {
                        ThreadUtils.runBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                Logger.info("User.Pack.ListFragment", fail);
                                ThreadUtils.runUi(new UiTask() {
                                    @Override
                                    public void execute() {
                                        refreshLayout.setRefreshing(false);
                                        adapter.setFooterState(3);
                                        loadingView.hide();
                                        loading.set(false);
                                    }
                                }, 0L, 0L);
                            }
                        }, 0L);
                    }
                });
            }
        }, 0L);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored for the item listener, which opens packs with this activity.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_pack_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter starts a load with cleanCache true. Otherwise the shown items are
        // filtered again, so packs or authors reported since the last load disappear.
        if (adapter.getItems2().isEmpty()) {
            loadPacks("FirstIn", true, false);
        } else {
            refreshFilteredList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    private void showPreview(List<ValueExtras> items) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void execute() {
                Logger.info("User.Pack.ListFragment", "onDataLoadPreview: count=" + items.size());
                loadingView.hide();
                // Makes the list container visible, replaces its items with the preview and sets
                // the footer to state 4.
                refreshLayout.setVisibility(View.VISIBLE);
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    private void notifyAdapterChanged() {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void execute() {
                // Guards against a callback that arrives before initViews has created the adapter.
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    private void refreshFilteredList() {
        ThreadUtils.runBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Returns with no work when the list is empty, so nothing is posted to the UI
                // thread.
                List<ValueExtras> items = adapter.getItems2();
                if (items.isEmpty()) {
                    return;
                }
                List<ValueExtras> reported = new ArrayList<>();
                List<String> curReports = UserFollowHelper.getReportedUserIds();
                // Unlike filterReportedPacks, this pass checks only reported authors and reported
                // pack ids. It does not drop downloaded packs and does not spare the fixed
                // identifier.
                List<String> packs = Arrays.asList(Preferences.getInstance().getStringArray("report_pack_ids"));
                for (ValueExtras i : items) {
                    if (!(i instanceof OnlineStickerPackItem) || !(((OnlineStickerPackItem) i).getValue() instanceof OnlineStickerPack)) {
                        continue;
                    }
                    OnlineStickerPack pack = ((OnlineStickerPackItem) i).getValue();
                    if (pack.getAuthorInfo() != null && !StringUtils.isEmpty(pack.getAuthorInfo().getId()) && curReports.contains(pack.getAuthorInfo().getId())) {
                        reported.add(i);
                    } else if (packs.contains(pack.getIdentifier())) {
                        reported.add(i);
                    }
                }
                // Removing items and notifying the adapter happen on the UI thread, after the scan
                // on the background thread.
                ThreadUtils.runOnUi(()->{
                    adapter.removeItems(reported);
                    onPacksReady(items);
                });
            }

            private void onPacksReady(List<ValueExtras> items) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Every pack item in the list read before removal is passed on; when PackHelper
                // calls back, the adapter is redrawn.
                List<OnlineStickerPack> online = new ArrayList<>();
                for (ValueExtras i : items) {
                    if (i instanceof OnlineStickerPackItem) {
                        OnlineStickerPack pack = ((OnlineStickerPackItem) i).getValue();
                        online.add(pack);
                    }
                }
                OnlineStickerPack[] packs = new OnlineStickerPack[online.size()];
                online.toArray(packs);

                PackHelper.notifyOnlinePacks(packList->{
                   notifyAdapterChanged();
                }, packs);
            }
        }, 0L);
    }

    private void onPackAction(int opId, OnlineStickerPackItem item) {
        OnlineStickerPack pack = item.getValue();
        switch (opId) {
            case 4:
                EventTracker.logEvent("User_Packs_Online_Share_Click");
                // The share count is raised after the item is redrawn, then the share and the
                // server operation start.
                adapter.refreshItem(item);
                pack.setsCount(pack.getsCount() + 1);
                sharePack(pack);
                OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(opId));
                break;
            case 2:
                EventTracker.logEvent("User_Packs_Online_Like_Click");
                // For a pack already recorded as liked, no server call is made and the count drops
                // by one. For example, 10 becomes 9, while an unliked pack sends the operation and
                // 10 becomes 11.
                boolean liked = UgcPackHelper.isPackOfType(pack.getIdentifier(), opId);
                if (!liked) {
                    OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(opId));
                }
                long lc = pack.getlCount();
                pack.setlCount(liked ? lc - 1 : lc+1);
                adapter.refreshItem(item);
                break;
            case 3:
                // A report sends the operation to the server and removes the item from the list at
                // once.
                OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(opId));
                adapter.removeItem(item);
                break;
        }

        // The pack is recorded under this op id after every case; the like branch and the load
        // filter query the same helper by op id.
        UgcPackHelper.updatePackIds(pack.getIdentifier(), opId);
    }

    private void dismissLoading() {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void execute() {
                // The progress dialog is dismissed after a 500 ms delay.
                ProgressDialog.dismissDelayed(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    private void showShareProgress(long delay, String msg) {
        ThreadUtils.runUi(new UiTask() {
            // The close callback logs a cancel event and dismisses the dialog; any exception there
            // is ignored.
            private void onCancel() {
                try {
                    EventTracker.logEvent("User_Packs_Share_Cancel");
                    dismissLoading();
                } catch (Exception e) {
                }
            }

            @Override
            public void execute() {
                ProgressDialog.showWithCloseListener(getActivity(), msg, false, 5000L, () -> onCancel());
            }
        }, 0L, 0L);
    }

    private void sharePack(OnlineStickerPack pack) {
        ThreadUtils.runBackground(new BackgroundTask() {
            @Override
            public void run() {
                showShareProgress(500L, AppContext.getContext().getResources().getString(R.string.making_link));
                // A share link already stored on the pack is reused, so no new link is created.
                if (!TextUtils.isEmpty(pack.getShareLink())) {
                    WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissLoading();
                    return;
                }
                Pair<Boolean, String> pair = DynamicLinks.createShareLink(DynamicLinks.LinkType.PACK, pack.getIdentifier(), pack.getShortId());
                // A failed creation gives the long link, which is shared but not saved.
                if (pair.first) {
                    // Only a link that was created successfully is stored on the pack, so a later
                    // share reuses it.
                    pack.setShareLink(pair.second);
                }
                WhatsAppHelper.shareWithWhatsAppAndTrack(AppContext.getContext(), pair.second, new Pair<>("pack", pack.getShortId()));
                dismissLoading();
            }
        }, 0L);
    }

    public void showReportDialog(OnlineStickerPackItem item) {
        ThreadUtils.runUi(new UiTask() {

            // Cancel only closes the dialog and logs an event.
            private void onReportCancel(MessageDialog dialog, View view) {
                dialog.dismiss();
                EventTracker.logEvent("User_Packs_Online_Report_Cancel");
            }

            // Submit closes the dialog and runs the report action, which notifies the server,
            // removes the item and records the pack under op id 3.
            private void onReportSubmit(MessageDialog dialog, OnlineStickerPackItem item, View view) {
                dialog.dismiss();
                onPackAction(3, item);
                EventTracker.logEvent("User_Packs_Online_Report_Submit");
            }

            @Override
            public void execute() {
                EventTracker.logEvent("User_Packs_Online_Report_Show");
                MessageDialog messageDialog = new MessageDialog(getActivity());
                messageDialog.setTitle(getString(R.string.warning_tip));
                messageDialog.setMessage(getString(R.string.report_pack_tip));
                // The dialog cannot be dismissed by back or an outside tap; the user must pick one
                // of the two buttons.
                messageDialog.setCancelable(false);
                messageDialog.setLeftClickListener((View view)->{
                    onReportCancel(messageDialog, view);
                });
                messageDialog.setRightClickListener(view->{
                   onReportSubmit(messageDialog, item, view);
                });
                messageDialog.show();
            }
        }, 0L, 0L);
    }

    // Drops reported or already downloaded packs and packs of reported authors.
    private void filterReportedPacks(List<ValueExtras> items) {
        // The stored reports, available downloads and reported author ids are read once before the
        // loop.
        List<String> packs = Arrays.asList(Preferences.getInstance().getStringArray("report_pack_ids"));
        List<ValueExtras> report = new ArrayList<>();
        List<String> availableDownloads = UgcPackHelper.getAvailableDownloads();
        List<String> reportedUserIds = UserFollowHelper.getReportedUserIds();
        for (ValueExtras item : items) {
            // Items that are not online pack items are kept.
            if (!(item instanceof OnlineStickerPackItem) || !(((OnlineStickerPackItem) item).getValue() instanceof OnlineStickerPack)) {
                continue;
            }
            OnlineStickerPack pack = ((OnlineStickerPackItem) item).getValue();
            String packId = pack.getIdentifier();
            // This one fixed identifier is always kept, even when it is reported or downloaded.
            if (StringUtils.isSameText(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                continue;
            }
            // Pack id matches are checked before the author check. For example, from A with a
            // reported id, B by a reported author and a clean pack C, only C remains.
            if (packs.contains(pack.getIdentifier()) || availableDownloads.contains(pack.getIdentifier())) {
                report.add(item);
            } else {
                if (pack.getAuthorInfo() != null && !StringUtils.isEmpty(pack.getAuthorInfo().getId()) && reportedUserIds.contains(pack.getAuthorInfo().getId())) {
                    report.add(item);
                }
            }
        }
        // The caller's list is changed in place; each caller passes a list it has just built.
        items.removeAll(report);
    }
}
