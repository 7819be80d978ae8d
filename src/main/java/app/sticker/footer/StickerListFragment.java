/*
 * Shows a two-column staggered grid of online stickers for one tag. loadStickers starts work on a
 * background thread, skips requests it does not need, and asks OnlineStickerApi for a page. The
 * result is wrapped into list items and handed to showStickers, which updates the adapter on the
 * UI thread. The atomic loading flag is shared by these steps, so only one request runs at a time.
 * The fragment loads nothing until setTag supplies a non-empty tag. Tapping a sticker opens it,
 * and its menu offers a report that removes the item from the list.
 */
package app.sticker.footer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sticker.adapter.StickerBaseAdapter;

import analytics2.EventParams;
import analytics2.EventTracker;

import app.sticker.api.OnlineStickerApi;

import app.AppContext;

import app.base.BaseFragment;

import ads.callback.ListCallbackAdapter;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.config.ConfigLoader;

import app.content.ContentOpener;

import app.dialog2.MessageDialog;

import app.feed.ValueExtras;

import sticker.helper.LocalStickerHelper;

import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;

import app.util2.Logger;

import app.analytics3.Analytics;

import app.sticker2.StoreNavigator;

import task.BackgroundTask;
import task.UiTask;

import app.util.CollectionUtils;
import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerListFragment extends BaseFragment {


    private SwipeRefreshLayout refreshLayout;

    private AVLoadingIndicatorView loadingView;

    private StickerBaseAdapter adapter;

    /**
     * Set by compareAndSet in loadStickers and cleared only in showStickers. Both the success and
     * failure callbacks reach showStickers, so the flag is released once a request ends either
     * way.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * While the tag is empty, every loadStickers call returns before sending a request.
     */
    private String tag = "";
    /**
     * Sent unchanged with every request; only setPage assigns it.
     */
    private int page = 1;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        // Stays hidden until the first showStickers makes it visible; until then loadingView is
        // the only indicator.
        refreshLayout.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.default_loading);
        ViewUtils.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> onPullRefresh());

        RecyclerView list = view.findViewById(R.id.content_list);

        // The itemListener field is assigned when the fragment is constructed, so it is already
        // non-null when initViews runs from onViewCreated.
        adapter = new StickerBaseAdapter(getLayoutInflater(), itemListener);
        // Two columns, matching the span count of 2 given to GridSpacingDecoration below.
        list.setLayoutManager(new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int itemMargin = ViewUtils.getDimensionSize(R.dimen.common_12);
        list.addItemDecoration(new GridSpacingDecoration(itemMargin, 2));
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int id) {
                // Footer actions are told apart by id: 2 requests the next load, 1 opens the store
                // and logs a click, and 3 only logs that the footer was shown.
                if (id == 2) {
                    loadStickers("loadMore", false, false);
                } else if (id == 1) {
                    StoreNavigator.openStore(getActivity(), StoreNavigator.getDefaultTarget(), true);
                    EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "StickerListTag"));
                } else if (id == 3) {
                    EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "StickerListTag"));
                }
            }

            @Override
            public void onLoadMore() {
                loadStickers("loadMore", false, false);
            }
        });

        list.setAdapter(adapter);
        // The footer ends in state 2, the same state that showRefreshing sets while a request is
        // running.
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created, because only initViews assigns it.
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for a first-in load. loadStickers drops that request when the adapter
        // already has items, so coming back to the fragment keeps the current list.
        loadStickers("FirstIn", true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void onPullRefresh() {
        // With both firstIn and pullDown true, the check for existing items is bypassed and the
        // list is fetched again.
        loadStickers("onPull", true, true);
    }

    private void loadStickers(final String from, final boolean firstIn, final boolean pullDown) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(tag)) {
                    return;
                }

                // For example, a resume with items already shown gives firstIn=true and
                // pullDown=false with a non-empty list, so the call returns here. A pull refresh
                // has pullDown=true and goes on.
                if (firstIn
                        && !pullDown
                        && !CollectionUtils.isNullOrEmpty(adapter.getItems())) {
                    return;
                }

                Logger.debug("Tag.Sticker.Fragment", "loadData: " + tag);
                // Only the caller that flips the flag from false to true goes on. For example, a
                // load-more triggered during a pull refresh finds the flag already true and is
                // dropped.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }

                // Posted to the UI thread before the request, so the spinner or footer state shows
                // while the request is running.
                showRefreshing();
                OnlineStickerApi.loadTabStickers(String.valueOf(StickerListFragment.this.hashCode()), from, 4, tag, null, page, false, firstIn, pullDown,
                        new ListCallbackAdapter<OnlineSticker>() {
                            @Override
                            public void onLoad(boolean refresh, boolean allLoaded, final List<OnlineSticker> stickers) {
                                // The incoming stickers are wrapped as OnlineStickerItemBase on a
                                // background task. showStickers then moves the adapter update onto
                                // the UI thread.
                                ThreadUtils.runInBackground(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        List<ValueExtras> stickerList = new ArrayList<>();
                                        for (OnlineSticker sticker : stickers) {
                                            stickerList.add(new OnlineStickerItemBase(sticker));
                                        }

                                        showStickers(stickerList, refresh);
                                    }
                                }, 0);
                            }

                            @Override
                            public void onFail(List<OnlineSticker> stickers, final String message) {
                                ThreadUtils.runInBackground(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        Logger.debug("Tag.Sticker.Fragment", message);
                                        // A failure is shown as an empty, non-refresh result.
                                        // Existing items stay in place, the footer switches to
                                        // state 4, and the loading flag is cleared.
                                        showStickers(new ArrayList<>(), false);
                                    }
                                }, 0);
                            }
                        });
            }
        }, 0);
    }

    private void showRefreshing() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // The pull spinner is shown only while the list is empty; with items present, only
                // the footer state changes to 2.
                refreshLayout.setRefreshing(adapter.getItems().isEmpty());
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }


    private void showStickers(final List<ValueExtras> stickers, final boolean refresh) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                loading.set(false);
                // The footer is set to 1 when the page brought items and to 4 when it came back
                // empty.
                adapter.setFooterState(!stickers.isEmpty() ? 1 : 4);
                // A refresh that returns nothing empties the list instead of keeping the old
                // items.
                if (refresh && stickers.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // append data
                if (!refresh) {
                    adapter.addItems(stickers);
                    adapter.notifyDataSetChanged();
                } else {
                    // On refresh, the old items are cleared before the new page is added, so the
                    // new page replaces them.
                    adapter.clearItems();
                    adapter.addItems(stickers);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);
    }

    /**
     * Handles taps and menu actions on sticker cards. It is passed to the adapter in initViews.
     */
    private StickerBaseAdapter.ItemListener2<OnlineStickerItemBase> itemListener = new StickerBaseAdapter.ItemListener2<OnlineStickerItemBase>() {
        @Override
        public void onItemClick(View itemView, final OnlineStickerItemBase data) {
            // Uses the application context and the sticker id, so opening a sticker does not
            // depend on this fragment's activity.
            ContentOpener.openStickerDefault(AppContext.getContext(), data.getSticker().getId(), false, "online");
            EventTracker.logEvent("STag_Sticker_Item_Click");
        }

        @Override
        public void onItemAction(final View itemView, final OnlineStickerItemBase data) {
            // If no menu could be shown, nothing is logged and no listener is attached.
            PopupMenu popupMenu = ViewUtils.showPopupMenu(itemView.getContext(), itemView, R.menu.sticker_detail);
            if (popupMenu == null) {
                return;
            }
            // The click event carries the content language from ConfigLoader as its lang
            // parameter.
            EventTracker.logEventWithParams("STag_Sticker_Item_Menu_Click", Analytics.newParams().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang2())).build());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    return onMenuItemSelected(data, item);
                }
            });
        }

        private boolean onMenuItemSelected(final OnlineStickerItemBase data, MenuItem item) {
            if (item.getItemId() == R.id.action_report) {
                showReportDialog(data);
            }
            // Returns true for every menu item, so every click counts as handled, even when it is
            // not the report action.
            return true;
        }

        private void showReportDialog(final BaseStickerItem sticker) {
            EventTracker.logEvent("STag_Sticker_Report_Show");
            final MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setTitle(getString(R.string.warning_tip));
            messageDialog.setMessage(getString(R.string.report_pack_tip));
            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // cancel or submit.
            messageDialog.setCancelable(false);
            messageDialog.setLeftClickListener((v) -> onReportCancel(messageDialog, v));
            messageDialog.setRightClickListener((v) -> onReportSubmit(messageDialog, sticker, v));
            messageDialog.show();
        }

        private void onReportSubmit(MessageDialog messageDialog, BaseStickerItem sticker, View view) {
            messageDialog.dismiss();
            // The report is recorded through LocalStickerHelper and the card is then removed from
            // this adapter only. No reload follows.
            LocalStickerHelper.reportSticker(sticker.getId());
            adapter.removeItem(sticker);
            EventTracker.logEvent("STag_Sticker_Report_Submit");
        }

        private void onReportCancel(MessageDialog messageDialog, View view) {
            messageDialog.dismiss();
            EventTracker.logEvent("STag_Sticker_Report_Cancel");
        }
    };

    public void setPage(int page) {
        this.page = page;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
