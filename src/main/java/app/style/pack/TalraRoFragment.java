/*
 * Shows the user's locally stored sticker packs in a pull-to-refresh list and keeps their upload
 * status current. On each onResume it reloads packs on a background thread, swaps the adapter
 * contents on the UI thread, and subscribes loadListener to the cloud pack manager. onPause
 * unsubscribes and drops the manager reference, so resume and pause must come in pairs. Manager
 * events for packs that match a listed item write a numeric upload status into the pack's extras
 * and refresh the matching rows.
 */
package app.style.pack;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics3.Analytics;
import analytics2.EventParams;
import analytics2.EventTracker;
import app.base.BaseFragment;
import app.content.ContentOpener;
import app.feed.ValueExtras;
import app.localdb.LocalStickerStore;
import app.packadapter.PackBaseAdapter;
import app.sticker2.StoreNavigator;
import task.UiTask;
import app.ui.item.StickerPackItem;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineTabsFragment;
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sticker.cloud.CloudPackManager;
import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;
import sticker.helper.PackHelper;
import sticker.helper.WhatsAppHelper;

public class TalraRoFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private TalraRoAdapter adapter;
    @Nullable
    private CloudPackManager cloudPackManager;
    private FragmentActivity activity;

    /**
     * Row callbacks: onItemShow logs two events with the row index and pack type, then hands the
     * pack to WhatsAppHelper with the source "mine". onItemClick opens the detail screen, and
     * onItemOperate does nothing.
     */
    private final PackBaseAdapter.ItemActionListener<StickerPackItem> itemCallback =
            new PackBaseAdapter.ItemActionListener<StickerPackItem>() {
                @Override
                public void onItemShow(StickerPackItem item) {
                    StickerPack pack = item.getValue();
                    HashMap<String, String> params = Analytics.newParams()
                            .put2("index", String.valueOf(adapter.getPosition(item)))
                            .put2("type", pack.getType()).build();
                    if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                        EventTracker.logEvent("Mine_Packs_Box_Detail");
                    }
                    EventTracker.logEventWithParams("Mine_Packs_Item_Add", params);
                    EventTracker.logEventWithParams("Mine_Packs_Item_Click", params);
                    WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "mine");
                }

                @Override
                public void onItemOperate(int source, StickerPackItem item) {

                }

                @Override
                public void onItemClick(StickerPackItem item) {
                    openDetail(item);
                }

                private void openDetail(StickerPackItem item) {
                    if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                        EventTracker.logEvent("Mine_Packs_Box_Detail");
                    }
                    EventTracker.logEvent("Mine_Packs_Item_Detail");
                    EventTracker.logEvent("Mine_Packs_Item_Click");
                    // The string "local_list" is passed to ContentOpener as the opening source.
                    ContentOpener.openPack(activity, item.getValue(), "local_list");
                }

            };

    /**
     * Overrides only the callbacks this screen reacts to. Each upload event maps to a fixed status
     * code that is passed to updateUploadStatus.
     */
    private PackListener.StickerPackListener loadListener = new PackListener.EmptyStickerPackListener() {
        @Override
        public boolean accept(StickerPack stickerPack) {
            // Returns true only when some StickerPackItem in the adapter holds a pack that
            // PojoUtils.isEquals matches. Events for packs not in the list are filtered out here,
            // and an empty list accepts nothing.
            for (ValueExtras extras : adapter.getItems2()) {
                if (extras instanceof StickerPackItem && PojoUtils.isEquals((StickerPack) extras.getValue(), stickerPack)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            updateUploadStatus(stickerPack, 3);
        }

        @Override
        public void onUploadFailed(StickerPack stickerPack) {
            updateUploadStatus(stickerPack, 4);
        }

        @Override
        public void onStart2(StickerPack stickerPack) {
            updateUploadStatus(stickerPack, 1);
        }

        @Override
        public void onPermissionDenied(StickerPack stickerPack) {
            updateUploadStatus(stickerPack, 4);
        }

        @Override
        public void onProgress(StickerPack stickerPack, long done, long total) {
            updateUploadStatus(stickerPack, 2);
        }

        @Override
        public void onError(StickerPack stickerPack, Throwable e) {
            // An error both shows a toast and sets the same status code as a failed upload.
            showToast("onFailed");
            updateUploadStatus(stickerPack, 4);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is captured here for the item callbacks, which pass it to
        // WhatsAppHelper and ContentOpener.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_local, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

    }

    private void setupViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_pack_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pulling down runs the same refresh that onResume runs.
        refreshLayout.setOnRefreshListener(this::refresh);
        ViewUtils.setColorScheme(refreshLayout);
        // The header is inflated against the RecyclerView for its layout params but is not
        // attached; the adapter places it through init.
        View header = getLayoutInflater().inflate(R.layout.header_style_mine, recyclerView, false);
        header.findViewById(R.id.new_btn).setOnClickListener(TalraRoFragment.this::onCreateClicked);
        header.findViewById(R.id.added_btn).setOnClickListener(TalraRoFragment.this::onAddedClicked);
        adapter = new TalraRoAdapter(getLayoutInflater(), itemCallback);
        // Because showFooter is true, every row is bound with showAdd set.
        adapter.setShowFooter(true);
        // init runs before setAdapter, so the header view is already stored when the adapter
        // creates the header holder.
        adapter.init(header);
        recyclerView.setAdapter(adapter);
        adapter.setFooterState(1);
        adapter.setFooterState(2);
        // Footer actions: id 1 opens the store link and logs Footer_GP, and id 3 only logs
        // Footer_GP_Show. Other ids and load-more requests are ignored.
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onAction(int id) {
                if (id == 1) {
                    StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreLink(), true);
                    EventTracker.sendEvent("Footer_GP", EventParams.of("portal", "Mine"));
                } else if (id == 3) {
                    EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "Mine"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Packs are reloaded on every resume, so the list is rebuilt each time the screen comes
        // back.
        refresh();
        if (cloudPackManager == null) {
            cloudPackManager = StickerCore.getInstance().getManager();
        }
        cloudPackManager.addListener(loadListener);
        // dispatchCurrentState is called only after addListener, so loadListener is already
        // registered for whatever gets dispatched.
        cloudPackManager.dispatchCurrentState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the reference that onResume fetches again, keeping exactly one subscription per
        // resume.
        this.cloudPackManager.removeListener(loadListener);
        this.cloudPackManager = null;
    }

    private void onCreateClicked(View view) {
        EventTracker.logEvent("Mine_Pack_Create_Clicked");
        startActivity(new Intent(getActivity(), StylePackCreatorActivity.class));
    }

    private void onAddedClicked(View view) {
        EventTracker.logEvent("Mine_Pack_Added_Clicked");
        // The downloaded list is shown only when this fragment sits inside StyleMineTabsFragment;
        // otherwise the click only logs an event.
        if (getParentFragment() instanceof StyleMineTabsFragment) {
            ((StyleMineTabsFragment) getParentFragment()).showDownloadFragment();
        }
    }

    private void refresh() {
        // The spinner is turned on before the background load and turned off in notifyLoaded.
        refreshLayout.setRefreshing(true);
        ThreadUtils.runInBackground(this::loadPacks);
    }

    /**
     * Runs on a background thread; the adapter contents are replaced on the UI thread and the
     * change is announced there in notifyLoaded.
     */
    private void loadPacks() {
        List<StickerPack> packs = PackHelper.loadPacksWithUploadState(true, false);
        List<ValueExtras> items = new ArrayList<>();
        List<String> ids = LocalStickerStore.getPackIds();
        for (StickerPack pack : packs) {
            // Packs whose id starts with "box_", or that LocalStickerStore does not list, are left
            // out.
            if (StringUtils.isStartWith(pack.getIdentifier(), "box_")
                    || !ids.contains(pack.getIdentifier())) continue;
            // Walking backwards lets stickers be removed by index without skipping the entry that
            // slides into a removed slot. The pack's own sticker list is changed, so the sticker
            // count on the row also leaves out the removed "empty_sticker" entries.
            for (int i = pack.getStickers().size() - 1; i >= 0; i--) {
                if (StringUtils.isStartWith(pack.getStickers().get(i).getImageFileName(), "empty_sticker")) {
                    pack.getStickers().remove(i);
                }
            }
            items.add(new StickerPackItem(pack));
        }
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                // Clearing and appending inside one UI task replaces the whole list on each load.
                adapter.clearItems();
                adapter.appendItems(items);
                notifyLoaded();
            }
        }, 0L, 0L);
    }

    private void notifyLoaded() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                refreshLayout.setRefreshing(false);
                // Footer state 4 is set after every load, and notifyDataSetChanged redraws all
                // rows with the new items.
                adapter.setFooterState(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }


    /**
     * Runs on the UI thread. Stores the status under "upload_status" in the given pack's extras,
     * then refreshes every adapter item whose pack isEquals the given one.
     */
    private void updateUploadStatus(final StickerPack pack, final int status) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                pack.getExtras().putExtra("upload_status", status);
                for (ValueExtras extras : adapter.getItems2()) {
                    if (extras instanceof StickerPackItem && PojoUtils.isEquals((StickerPack) extras.getValue(), pack)) {
                        adapter.refreshItem(extras);
                    }
                }
            }
        }, 0L, 0L);
    }

    /**
     * The toast is posted to the UI thread, so showToast can be called from any thread.
     */
    private void showToast(String msg) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void onRun() {
                ToastUtils.showShortText(getActivity(), msg);
            }
        }, 0L, 0L);
    }
}
