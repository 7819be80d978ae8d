/*
 * Lists the user's sticker packs that are neither box packs nor already in the local store, and
 * lets them be opened or added to WhatsApp. Packs load on a background thread in loadPacks and are
 * handed to the adapter on the UI thread, with the swipe spinner shown until notifyRefreshDone.
 * While the fragment is resumed it listens to the shared CloudPackManager. accept limits callbacks
 * to packs in the list, and each callback writes an upload_status extra and refreshes the matching
 * row. onResume reloads the list and attaches the listener, and onPause detaches it.
 */
package com.bratelio.sticker.moudle.main.style.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.item.StickerPackItem;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.style.pack.TalraRoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.feed.ValueExtras;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import sticker.helper.PackHelper;
import sticker.helper.WhatsAppHelper;

import sticker.cloud.CloudPackManager;
import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;

import app.base.BaseFragment;

import app.packadapter.PackBaseAdapter;

import app.localdb.LocalStickerStore;

import analytics2.EventTracker;

import app.content.ContentOpener;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

import task.UiTask;

import app.util.ThreadUtils;

public class StyleMineDownloadFragment extends BaseFragment {
    /**
     * Invoked from the title bar's back icon. The host sets it through setBackListener, and a tap
     * does nothing while it is unset.
     */
    interface BackListener {
        void onBack();
    }

    private BackListener backListener;
    private FragmentActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private TalraRoAdapter adapter;
    /**
     * Taken from StickerCore in onResume and set to null in onPause, so it is non-null only while
     * the fragment is resumed.
     */
    private CloudPackManager packDownloader;
    /**
     * Handles taps and shows for rows of the pack list.
     */
    private final PackBaseAdapter.ItemActionListener<StickerPackItem> packItemCallback = new PackBaseAdapter.ItemActionListener<StickerPackItem>() {
        @Override
        public void onItemClick(StickerPackItem item) {
            openPackDetail(item);
        }

        @Override
        public void onItemOperate(int id, StickerPackItem item) {

        }

        // Logs the add and click events with the item's list index and pack type, then hands the
        // pack to WhatsAppHelper with the source mine.
        @Override
        public void onItemShow(StickerPackItem item) {
            StickerPack value = item.getValue();
            HashMap<String, String> params = Analytics.newParams()
                    .put("index", String.valueOf(adapter.getPosition(item)))
                    .put("type", value.getType())
                    .build();
            // Identifiers starting with box_ also log a box detail event.
            if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                EventTracker.logEvent("Mine_Packs_Box_Detail");
            }

            EventTracker.logEventWithParams("Mine_Packs_Item_Add", params);
            EventTracker.logEventWithParams("Mine_Packs_Item_Click", params);
            WhatsAppHelper.addStickerPackToWhatsApp(activity, value, "mine");
        }

        // Logs the detail and click events, then opens the pack with the source local_list.
        private void openPackDetail(StickerPackItem item) {
            if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                EventTracker.logEvent("Mine_Packs_Box_Detail");
            }
            EventTracker.logEvent("Mine_Packs_Item_Detail");
            EventTracker.logEvent("Mine_Packs_Item_Click");
            ContentOpener.openPack(activity, item.getValue(), "local_list");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored for the item callbacks, which need an activity to open packs or add them to
        // WhatsApp.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_download, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here keeps download callbacks from updating the adapter while the fragment is
        // paused.
        packDownloader.removeListener(downloadListener);
        packDownloader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to call here because onViewCreated has already set refreshLayout and adapter. The
        // list is rebuilt on every resume.
        refreshPacks();

        if (packDownloader == null) {
            packDownloader = StickerCore.getInstance().getManager();
        }
        // The listener is added before dispatchCurrentState so the dispatched state reaches it.
        packDownloader.addListener(downloadListener);
        packDownloader.dispatchCurrentState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Shows the spinner, then loads off the UI thread. It is called from onResume and from
     * swipe-to-refresh.
     */
    private void refreshPacks() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadPacks);
    }

    /**
     * Runs on a background thread. The item list is built here, and only the adapter changes are
     * posted to the UI thread.
     */
    private void loadPacks() {
        List<StickerPack> allPackList = PackHelper.loadPacksWithUploadState(true, true);
        List<ValueExtras> stickerPackItems = new ArrayList<>();

        List<String> packIds = LocalStickerStore.getPackIds();
        // Skip box packs and packs already stored locally
        for (StickerPack pack : allPackList) {
            if (StringUtils.isStartWith(pack.getIdentifier(), "box_")) {
                continue;
            }

            if (packIds.contains(pack.getIdentifier())) {
                continue;
            }

            stickerPackItems.add(new StickerPackItem(pack));
        }
        ThreadUtils.postUiTask(new UiTask() {
            @Override
            public void run() {
                // Clearing before appending replaces the whole list, so a refresh never duplicates
                // rows.
                adapter.clearItems();
                adapter.appendItems(stickerPackItems);
                notifyRefreshDone();
            }
        }, 0L, 0L);
    }

    /**
     * Creates the adapter that loadPacks and every listener callback read.
     */
    private void setupViews(View view) {
        setupTitleBar(view);
        refreshLayout = view.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this::refreshPacks);
        ViewUtils.setColorScheme(refreshLayout);

        adapter = new TalraRoAdapter(getLayoutInflater(), packItemCallback);
        recyclerView.setAdapter(adapter);
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    /**
     * A tap on the back icon goes to onBackPressed, which forwards it to the BackListener.
     */
    private void setupTitleBar(View view) {
        CustomTitleBar titleBar = view.findViewById(R.id.fragment_title);
        titleBar.resetPadding();
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackPressed)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build());
        titleBar.setTitle(getString(R.string.style_added));
    }

    private void onBackPressed(View view) {
        if (backListener == null) {
            return;
        }
        backListener.onBack();
    }

    /**
     * Values written to upload_status: 1 on start, 2 on each progress event, 3 on upload success,
     * 4 on error, denied permission or failed upload.
     */
    private final PackListener.StickerPackListener downloadListener = new PackListener.EmptyStickerPackListener() {
        @Override
        public void onStart2(StickerPack pack) {
            updateUploadStatus(pack, 1);
        }

        @Override
        public void onProgress(StickerPack pack, long downloaded, long total) {
            updateUploadStatus(pack, 2);
        }

        @Override
        public void onError(StickerPack pack, Throwable throwable) {
            // Shows a fixed onFailed text before the row is marked with status 4.
            showToast("onFailed");
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }

        @Override
        public boolean accept(StickerPack stickerPack) {
            List<ValueExtras> items = adapter.getItems2();
            for (ValueExtras item : items) {
                if (item instanceof StickerPackItem) {
                    StickerPack pack = (StickerPack) item.getValue();
                    if (PojoUtils.isEquals(pack, stickerPack)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onUploadSuccess(StickerPack pack, OnlineStickerPack stickerPack) {
            updateUploadStatus(pack, 3);
        }
    };
    /**
     * Stops the spinner, sets footer state 4 and redraws the whole list on the UI thread.
     */
    private void notifyRefreshDone() {
        ThreadUtils.postUiTask(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);

                adapter.setFooterState(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    /**
     * The work is posted to the UI thread because it touches the adapter. Every listed item equal
     * to the pack is refreshed, not only the first one.
     */
    private void updateUploadStatus(StickerPack pack, int status) {
        ThreadUtils.postUiTask(new UiTask() {
            @Override
            public void run() {
                pack.getExtras().putExtra("upload_status", status);
                List<ValueExtras> items = adapter.getItems2();
                for (ValueExtras item : items) {
                    if (item instanceof StickerPackItem) {
                        StickerPack stickerPack = (StickerPack) item.getValue();
                        if (PojoUtils.isEquals(stickerPack, pack)) {
                            adapter.refreshItem(item);
                        }
                    }
                }
            }
        }, 0L, 0L);
    }

    /**
     * Posted to the UI thread so the toast can be shown from listener callbacks.
     */
    private void showToast(String msg) {
        ThreadUtils.postUiTask(new UiTask() {
            @Override
            public void run() {
                ToastUtils.showShortText(getActivity(), msg);
            }
        }, 0L, 0L);
    }

    void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }
}
