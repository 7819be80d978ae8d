/*
 * Shows one user's online stickers in a three-column staggered grid with pull-to-refresh, a
 * load-more footer and a per-item report menu. onViewCreated reads the arguments and builds the
 * views, then onResume, pull, footer and load-more events all go through loadStickers, which runs
 * a LoadTask in the background. The task either refilters the rows already shown or asks
 * OnlineStickerApi for a page through LoadCallback. Results are wrapped as OnlineStickerItemBase,
 * filtered by removeReported off the UI thread, then passed to showPreview or showResult, which
 * change the shared adapter on the UI thread.
 */
package app.user2;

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

import app.base.BaseFragment;
import app.config.ConfigLoader;
import app.analytics3.Analytics;
import app.content.ContentOpener;
import app.dialog2.MessageDialog;
import app.feed.ValueExtras;
import app.sticker.api.OnlineStickerApi;
import app.sticker2.StoreNavigator;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;
import app.util.GridSpacingDecoration;
import app.util.StringUtils;
import app.util.ViewUtils;

import analytics2.EventTracker;

import task.BackgroundTask;
import task.UiTask;

import ads.callback.ListCallback;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sticker.adapter.StickerBaseAdapter;
import sticker.helper.LocalStickerHelper;
import sticker.helper.UserFollowHelper;

import app.util2.Logger;

import app.AppContext;

public class UserStickerFragment extends BaseFragment {
	private SwipeRefreshLayout refreshLayout;
	CommonFooterAdapter adapter;
	String userId;
	private String key;
	private int mode = 0;

	private StickerBaseAdapter.ItemListener2<OnlineStickerItemBase> itemListener = new StickerBaseAdapter.ItemListener2<OnlineStickerItemBase>() {
		@Override
		public void onItemClick(View view, OnlineStickerItemBase item) {
			// The source label passed to the opener depends only on whether the sticker's value is
			// an artist: "VUserDetail" if so, "UserDetail" otherwise.
			String srouce = item.getValue().isArtist() ? "VUserDetail" : "UserDetail";
			ContentOpener.openStickerDefault(AppContext.getContext(), item.getValue().getId(), false, srouce);
			HashMap<String, String> param = new HashMap<>();
			param.put("author", item.getValue().getAuthorTypeName());
			EventTracker.logEventWithParams("User_Sticker_Online_Item_Click", param);
		}

		@Override
		public void onItemAction(View view, final OnlineStickerItemBase item) {
			PopupMenu popupMenu = ViewUtils.showPopupMenu(view.getContext(), view, R.menu.sticker_detail);
			// ViewUtils may give back no menu, and then neither the event is logged nor a click
			// listener attached.
			if (popupMenu == null) {
				return;
			}
			EventTracker.logEventWithParams("User_Sticker_Online_Item_Menu_Click", Analytics.newParams()
					.put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang2()))
					.build());
			popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(item, menuItem));
		}

		private boolean onMenuItemClick(OnlineStickerItemBase item, MenuItem menuItem) {
			int id = menuItem.getItemId();
			if (id == R.id.action_report) {
				reportSticker(item);
			}
			// Returns true for every menu item, including ones other than report, so all clicks
			// count as handled.
			return true;
		}
	};

	private void readArguments() {
		Bundle args = getArguments();
		// Without a bundle both fields keep their defaults (null); the "download" fallback for key
		// applies only when a bundle exists but lacks that entry.
		if (args == null) {
			return;
		}
		userId = args.getString("user_id", null);
		key = args.getString("key", "download");
	}

	private void setupViews(View layout) {
		refreshLayout = layout.findViewById(R.id.swipeContainer);
		refreshLayout.setOnRefreshListener(() -> onRefresh());
		ViewUtils.setColorScheme(refreshLayout);

		RecyclerView stickerListView = layout.findViewById(R.id.sticker_list);
		// The column count 3 here and spanCount below are separate literals and must match for the
		// spacing decoration to line up.
		StaggeredGridLayoutManager gridLayoutManager = new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		stickerListView.setLayoutManager(gridLayoutManager);
		int spanCount = 3;
		final int spacing = ViewUtils.getDimensionSize(R.dimen.common_20);
		stickerListView.addItemDecoration(new GridSpacingDecoration(spacing, spanCount));
		adapter = new CommonFooterAdapter(getLayoutInflater(), itemListener);
		adapter.setAdOffset(2);
		adapter.setListener(new BindableViewHolder.Listener() {
			@Override
			public void onLoadMore() {
				// Both load-more paths pass showLoading false and refresh true, so the API is
				// called and showResult receives false as its refresh flag and appends instead of
				// replacing.
				loadStickers("OnMoreClick", false, true);
			}

			// 1: store link clicked, 2: "more" footer shown, 3: store link shown
			@Override
			public void onAction(int action) {
				if (action == 3) {
					EventTracker.logEventWithParams("Footer_GP_Show", Analytics.newParams()
							.put("portal", "UserSticker")
							.build());
				} else if (action == 1) {
					// A store-link click both opens the store at StoreNavigator's current target
					// and logs the click.
					StoreNavigator.openStore(getActivity(), StoreNavigator.getStoreTarget(), true);
					EventTracker.logEventWithParams("Footer_GP_Click", Analytics.newParams()
							.put("portal", "UserSticker")
							.build());
				} else if (action == 2) {
					loadStickers("onMoreShow", false, true);
				}
			}
		});

		stickerListView.setAdapter(adapter);
	}

	// Drops online stickers that were reported, or whose author was reported
	final void removeReported(List<ValueExtras> buff) {
		// Reported sticker ids and reported user ids are read once per call, not once per item.
		Set<String> reportedSet = LocalStickerHelper.getReportedStickerIds();
		List<ValueExtras> delList = new ArrayList<>();
		final List<String> reportedUsers = UserFollowHelper.getReportedUserIds();
		for(ValueExtras v : buff) {
		    // Rows that are not BaseStickerItem, or that do not wrap an OnlineSticker, are always
		    // kept.
		    if(! (v instanceof BaseStickerItem))
		        continue;
		    if(!(v.getValue() instanceof OnlineSticker)) {
		        continue;
            }

		    BaseStickerItem bs = (BaseStickerItem)v;
		    // An item is dropped if its id was reported, or else if it has a non-empty author id
		    // that is in the reported-users list.
		    if(reportedSet.contains(bs.getId()))
                delList.add(v);
            else if(!StringUtils.isEmpty(bs.getAuthorId()) && reportedUsers.contains(bs.getAuthorId()))
                delList.add(v);
		}

		// Removal is deferred to one removeAll after the loop so the list is not changed while the
		// for-each is iterating it.
		buff.removeAll(delList);
	}

	static class LoadTask extends BackgroundTask {
		final UserStickerFragment fragment;
		final boolean refresh;
		final String tag;
		final boolean showLoading;

		LoadTask(UserStickerFragment fragment, boolean refresh, String source, boolean showLoading) {
			this.fragment = fragment;
			this.refresh = refresh;
			this.tag = source;
			this.showLoading = showLoading;
		}

		@Override
		public void run() {
			// Without a refresh, only filter the items already shown
			if (!refresh && !fragment.adapter.getItems2().isEmpty()) {
				// The adapter's own list is filtered and redrawn on the UI thread; the early
				// return skips the network call, and an empty adapter falls through to a real
				// load.
				ThreadUtils.runOnUiThread(new UiTask() {
					@Override
					public void execute() {
						fragment.removeReported(fragment.adapter.getItems2());
						fragment.adapter.notifyDataSetChanged();
					}
				}, 0, 0);
				return;
			}

			fragment.showLoading(tag, showLoading);
			// The fragment's hashCode, as a string, is passed through as the first argument,
			// together with the tag, the user id and both flags.
			OnlineStickerApi.loadOnlineStickerListById(String.valueOf(fragment.hashCode()), tag, 2, fragment.userId, showLoading, refresh, new LoadCallback(this));
		}

		static class LoadCallback implements ListCallback<OnlineSticker> {
			final LoadTask loadTask;

			LoadCallback(LoadTask task) {
				this.loadTask = task;
			}

			@Override
			public void onLoad(boolean cache, boolean hasMore, List<OnlineSticker> stickers) {
				// The cache flag is ignored; wrapping and filtering are moved to a background
				// thread before showResult runs.
				ThreadUtils.runInBackground(new ResultRunnable(this, stickers, hasMore), 0);
			}

			@Override
			public void onFail(List<OnlineSticker> buff, String reason) {
				// A failure reaches showResult with refresh false and an empty list, so the append
				// branch runs, existing rows are not cleared and the footer gets state 4.
				loadTask.fragment.showResult(loadTask.tag, false, false, new ArrayList<>());
				ThreadUtils.runInBackground(new LogRunnable(this, reason), 0);
			}

			@Override
			public void onRefresh(List<OnlineSticker> buff) {
				// Stickers delivered through onRefresh go to showPreview, which replaces the whole
				// list.
				ThreadUtils.runInBackground(new PreviewRunnable(this, buff), 0);
			}

			static class PreviewRunnable extends BackgroundTask {
				final LoadCallback loadCallback;
				final List items;

				PreviewRunnable(LoadCallback cb, List items) {
					this.loadCallback = cb;
					this.items = items;
				}

				@Override
				public void run() {
					List<ValueExtras> newItems = new ArrayList<>();
					// The raw list is cast element by element, so every element must be an
					// OnlineSticker.
					for (OnlineSticker detail : ((List<OnlineSticker>) items)) {
						newItems.add(new OnlineStickerItemBase(detail));
					}

					loadCallback.loadTask.fragment.removeReported(newItems);

					loadCallback.loadTask.fragment.showPreview(newItems);
				}
			}

			static class ResultRunnable extends BackgroundTask {
				final LoadCallback loadCallback;
				final List items;
				final boolean hasMore;

				ResultRunnable(LoadCallback loadCallback, List items, boolean hasMore) {
					this.loadCallback = loadCallback;
					this.items = items;
					this.hasMore = hasMore;
				}

				@Override
				public void run() {
					List<ValueExtras> newItems = new ArrayList<>();
					for (OnlineSticker detail : ((List<OnlineSticker>) items)) {
						newItems.add(new OnlineStickerItemBase(detail));
					}

					loadCallback.loadTask.fragment.removeReported(newItems);

					// LoadTask.showLoading, not LoadTask.refresh, is passed as showResult's
					// refresh flag, which decides between replacing and appending.
					loadCallback.loadTask.fragment.showResult(loadCallback.loadTask.tag, loadCallback.loadTask.showLoading, hasMore, newItems);
				}
			}

			static class LogRunnable extends BackgroundTask {
				final LoadCallback loadCallback;
				final String message;

				LogRunnable(LoadCallback loadCallback, String errorMsg) {
					this.loadCallback = loadCallback;
					this.message = errorMsg;
				}

				@Override
				public void run() {
					Logger.log("Main.Sticker.Online", message);
				}
			}
		}
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_sticker_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists here because onViewCreated, which builds it, runs before onResume;
		// the call passes refresh false, so a non-empty list is only refiltered, while an empty
		// one ("FirstIn") is loaded from the API.
		loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		setupViews(view);
	}

    private void onRefresh() {
        loadStickers("onPull", true, true);
    }

    /**
     * The second argument becomes LoadTask.showLoading and the third LoadTask.refresh; for example
     * onPull ("onPull", true, true) shows the spinner, calls the API and replaces the list.
     */
    private void loadStickers(String tag, boolean showLoadMore, boolean refresh) {
        ThreadUtils.runInBackground(new LoadTask(this, refresh, tag, showLoadMore), 0);
    }

    final void showPreview(final List<ValueExtras> stickers) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.log("Main.Sticker.Online", "onDataLoadPreview: count=" + stickers.size());

                // A preview sets footer state 4 and replaces the current rows with the given list.
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(stickers);
                adapter.notifyDataChangedSafely();
            }
        }, 0, 0);
    }

    final void showLoading(final String tag, final boolean showLoading) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(showLoading);

                // Footer state 2 is set on every load that reaches the API, whether or not the
                // spinner is shown.
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }

    final void showResult(final String tag, final boolean refresh, final boolean hasMore, final List<ValueExtras> stickers) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // The footer gets state 1 when more pages exist and 4 otherwise, before the list
                // is touched.
                adapter.setFooterState(hasMore ? 1 : 4);
                // An empty replacing load clears the grid and returns, so a user with no stickers
                // ends up with no rows.
                if (refresh && stickers.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataChangedSafely();
                    return;
                }
                if (!refresh) {
                    adapter.appendItems(stickers);
                    adapter.addItemsAndRefresh(stickers);
                } else {
                    // A replacing load clears and refills the adapter and redraws it in one
                    // UI-thread pass.
                    adapter.clearItems();
                    adapter.appendItems(stickers);
                    adapter.notifyDataChangedSafely();

                }
            }
        }, 0, 0);
    }

	private void reportSticker(BaseStickerItem stickerItem) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                EventTracker.logEvent("StickerList_Online_Report_Show");
                final MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);

                dialog.setLeftClickListener(view -> {
                    dialog.dismiss();
                    EventTracker.logEvent("StickerList_Online_Report_Cancel");
                });
                dialog.setRightClickListener(view -> {
                    dialog.dismiss();
                    // The id is recorded through LocalStickerHelper, the same helper
                    // removeReported reads reported ids from, and the item itself is then handed
                    // to the adapter's addItemDelayed.
                    LocalStickerHelper.reportSticker(stickerItem.getId());
                    adapter.addItemDelayed(stickerItem);

                    EventTracker.logEvent("StickerList_Online_Report_Submit");
                });
                dialog.show();
            }
        }, 0, 0);
	}
}
