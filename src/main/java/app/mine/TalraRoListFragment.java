/*
 * Shows the user's local sticker packs in a pull-to-refresh list and reflects upload progress
 * reported by the cloud pack manager. Packs whose identifier starts with "box_" are left out. On
 * resume it reloads the packs on a worker thread and registers an upload listener, and on pause it
 * removes that listener. Loading, status changes, toasts and loading-state changes all reach the
 * views as UiTasks posted to the UI thread. Tapping an item opens the pack's detail screen, and
 * the adapter's "show" callback adds the pack to WhatsApp; both also log analytics events.
 */
package app.mine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics2.EventParams;
import analytics2.EventTracker;
import app.analytics3.Analytics;
import app.base.BaseFragment;
import app.content.ContentOpener;
import app.feed.ValueExtras;
import com.bratelio.sticker.feed.FeedAdapter;
import app.packadapter.PackBaseAdapter;
import app.sticker2.StoreNavigator;
import task.UiTask;
import app.ui.item.StickerPackItem;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import sticker.cloud.CloudPackManager;
import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;
import sticker.helper.BrandHelper;
import sticker.helper.PackHelper;
import sticker.helper.WhatsAppHelper;

public class TalraRoListFragment extends BaseFragment {

    /**
     * Captured in onCreateView; used as the context for opening packs and for adding them to
     * WhatsApp.
     */
    private FragmentActivity hostActivity;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Set in onResume and cleared in onPause, so the upload listener is registered only while the
     * fragment is resumed. onPause relies on onResume having run first.
     */
    private CloudPackManager packManager;

    private FeedAdapter packAdapter;
    private final PackBaseAdapter.ItemActionListener<StickerPackItem> selectionCallback = new PackBaseAdapter.ItemActionListener<StickerPackItem>() {
        private void openPackDetail(StickerPackItem item) {
            // Box packs log an extra event before the two general detail events; all three fire
            // for a "box_" pack.
            if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                EventTracker.logEvent("Mine_Packs_Box_Detail");
            }
            EventTracker.logEvent("Mine_Packs_Item_Detail");
            EventTracker.logEvent("Mine_Packs_Item_Click");
            ContentOpener.openPack(hostActivity, item.getValue(), "local_list");
        }

        @Override
        public void onItemOperate(int position, StickerPackItem item) {
        }

        @Override
        public void onItemShow(StickerPackItem item) {
            StickerPack pack = item.getValue();
            // "index" is the item's current adapter position as a string; "type" is the pack's
            // type.
            final HashMap<String, String> params = Analytics.newParams()
                    .put("index", String.valueOf(packAdapter.getPosition(item)))
                    .put("type", pack.getType())
                    .build();
            if (StringUtils.isStartWith(item.getValue().getIdentifier(), "box_")) {
                EventTracker.logEvent("Mine_Packs_Box_Detail");
            }
            EventTracker.logEventWithParams("Mine_Packs_Item_Add", params);
            EventTracker.logEventWithParams("Mine_Packs_Item_Click", params);
            // Despite its name, this callback adds the pack to WhatsApp, with "mine" as the source
            // tag.
            WhatsAppHelper.addStickerPackToWhatsApp(hostActivity, pack, "mine");
        }

        @Override
        public void onItemClick(StickerPackItem item) {
            openPackDetail(item);
        }
    };

    /**
     * Maps each upload event to a numeric status: 1 on start, 2 on progress, 3 on upload success,
     * and 4 for an error, denied permission or a failed upload. accept() limits events to packs
     * currently in the adapter.
     */
    private PackListener.StickerPackListener downloadListener = new PackListener.EmptyStickerPackListener() {
        @Override
        public boolean accept(StickerPack pack) {
            // Linear scan compared with PojoUtils.isEquals. While the list is still empty, for
            // example before the first load finishes, every pack is rejected.
            for (ValueExtras item : packAdapter.getItems2()) {
                if (item instanceof StickerPackItem && PojoUtils.isEquals((StickerPack) item.getValue(), pack)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onError(StickerPack pack, Throwable e) {
            // Only a general error also shows a toast; the other failure paths just set status 4.
            showToast("onFailed");
            updateUploadStatus(pack, 4);
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
            updateUploadStatus(pack, 4);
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
        public void onProgress(StickerPack stickerPack, long workId, long progress) {
            // The progress value and workId are dropped; each progress event only sets status 2
            // again.
            updateUploadStatus(stickerPack, 2);
        }

        @Override
        public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
            updateUploadStatus(stickerPack, 3);
        }
    };


    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        loadingIndicator = view.findViewById(R.id.avi);
        RecyclerView packList = view.findViewById(R.id.sticker_pack_list);

        // A pull gesture reruns the same load as onResume.
        refreshLayout.setOnRefreshListener(this::refresh);
        ViewUtils.setColorScheme(refreshLayout);


        packAdapter = new app.style.pack.TalraRoAdapter(getLayoutInflater(), selectionCallback);
        packAdapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onAction(int action) {
                // Footer actions: 3 logs a show event and 1 logs a click and opens the store. Any
                // other code is ignored.
                if (action == 3) {
                    EventParams params = EventParams.of("portal", "TalraRo");
                    EventTracker.sendEvent("Footer_GP_Show", params);
                } else if (action == 1) {
                    EventParams params = EventParams.of("portal", "TalraRo");
                    EventTracker.sendEvent("Footer_GP_Click", params);
                    StoreNavigator.open(getActivity(), StoreNavigator.defaultSource(), true);
                }
            }
        });

        packList.setAdapter(packAdapter);

        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);

        packList.addItemDecoration(new DividerItemDecoration(new ColorDrawable(
                getResources().getColor(R.color.common_black_transparent_20))));
        packList.setLayoutManager(mgr);
        packList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Reports a negative vertical velocity as true to MainActivity. Returning false
                // leaves the fling itself to the RecyclerView.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onTabRefreshed(velocityY < 0);
                }
                return false;
            }
        });
    }

    /**
     * Shows the spinner at once; it is turned off by hideLoading after the worker thread's results
     * are applied.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.execute(this::loadPackList);
    }

    /**
     * Runs on a worker thread through refresh(). The adapter's items are replaced and notified in
     * a UiTask on the UI thread.
     */
    private void loadPackList() {
        List<StickerPack> packs = PackHelper.loadPacksWithUploadState(true, true);
        List<ValueExtras> values = new ArrayList<>();

        for (StickerPack info : packs) {
            // box packs are not listed here
            if (StringUtils.isStartWith(info.getIdentifier(), "box_")) {
                continue;
            }
            // Mutates each pack before it is wrapped, so rows never include brand stickers.
            BrandHelper.removeBrandStickers(info);
            values.add(new StickerPackItem(info));
        }

        // Posting with zero delay moves the adapter update onto the UI thread. Because the items
        // are cleared first, repeated refreshes replace the list rather than growing it.
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                packAdapter.clearItems();
                packAdapter.appendItems(values);
                packAdapter.notifyDataSetChanged();
                hideLoading();
            }
        }, 0, 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored here because the callbacks use it later, after the view exists.
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_pack_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener before dropping the reference stops events from reaching a paused
        // fragment. The next onResume fetches the manager again.
        packManager.removeListener(downloadListener);
        packManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load is asynchronous, so events dispatched below are checked by accept() against the
        // list from the previous load, which is empty on the first resume.
        refresh();
        if (packManager == null) {
            packManager = StickerCore.getInstance().getManager();
        }
        packManager.addListener(downloadListener);
        // Called after addListener, so whatever state the manager dispatches reaches
        // downloadListener.
        packManager.dispatchCurrentState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs on the UI thread. It writes the status into the pack's extras under "upload_status" and
     * then refreshes every row whose pack equals it; duplicate entries are each refreshed.
     */
    private void updateUploadStatus(StickerPack pack, int status) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                pack.getExtras().putExtra("upload_status", status);
                for (ValueExtras item : packAdapter.getItems2()) {
                    if (item instanceof StickerPackItem && PojoUtils.isEquals((StickerPack) item.getValue(), pack)) {
                        packAdapter.refreshItem(item);
                    }
                }
            }
        }, 0, 0);
    }

    /**
     * Posted to the UI thread so upload callbacks can call it from any thread.
     */
    private void showToast(String msg) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                ToastUtils.showShortText(getActivity(), msg);
            }
        }, 0, 0);
    }

    /**
     * Stops both the centre indicator and the pull-to-refresh spinner, and sets the footer to
     * state 4.
     */
    private void hideLoading() {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                loadingIndicator.hide();
                refreshLayout.setRefreshing(false);
                // A full notify redraws the list together with the new footer state.
                packAdapter.setFooterState(4);
                packAdapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }
}
