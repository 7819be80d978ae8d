/*
 * Shows stickers in a three-column staggered grid with pull-to-refresh, a tip banner the user can
 * close, and a connect panel that asks for gallery permission before the first load. Loading is
 * handed to StickerListPresenter. The fragment binds its adapter in onViewCreated and calls load
 * on resume, on refresh, on footer taps and on load-more. The presenter calls back through
 * onLoadStart, onLoadComplete, onDataChanged and stopRefreshing, and each callback is wrapped in a
 * UiTask passed to ThreadUtils. A RefreshEvent subscription lives from onCreate to onDestroy and
 * only reacts while the active flag is set.
 */
package app.sticker4;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics3.Analytics;
import app.ad2.AdConfig;
import app.config.ConfigLoader;
import app.dialog2.MessageDialog;
import app.sticker2.StoreNavigator;
import app.ui.item.BaseStickerItem;
import app.ui.item.DalveRoItem;
import app.util.GridSpacingDecoration;
import app.util.ViewUtils;

import ad.manager.AdManager;

import analytics2.EventParams;
import analytics2.EventTracker;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import mvp.BaseMvpFragment;

import task.UiTask;

import presenter.StickerListPresenter;
import presenter.StickerListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;

import sticker.adapter.StickerBaseAdapter;
import sticker.cloud.StickerSettings;
import sticker.helper.GalleryPermission;
import sticker.helper.LocalStickerHelper;

import tabs.TabProvider;

public class StickerListFragment extends BaseMvpFragment<StickerListPresenter> implements StickerListView, TabProvider {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView stickerList;
	private StickerBaseAdapter<DalveRoItem> adapter;
	private View tipView;
	/**
	 * Holds the event bus subscription. subscribeEvents creates it again each time, and
	 * disposeEvents sets it to null.
	 */
	private CompositeDisposable disposables;
	
	/**
	 * Changed only through setActive. While it is false, every RefreshEvent is dropped.
	 */
	private boolean active = false;
	public Tab tab;
	private View connectContainer;
	private View scanButton;
	private AVLoadingIndicatorView scanIndicator;
	
	
	/**
	 * The panel is made visible first and then hidden if already connected, so the scan listener
	 * is attached, and the show event logged, only when not connected.
	 */
	private void initScanButton() {
		
		scanButton = connectContainer.findViewById(R.id.scan_btn);
		scanIndicator = connectContainer.findViewById(R.id.scan_progressing);
		connectContainer.setVisibility(View.VISIBLE);
		
		if (StickerSettings.isConnected()) {
			connectContainer.setVisibility(View.GONE);
			return;
		}
		
		EventTracker.logEvent("StickerList_Connect_Show");
		scanButton.setOnClickListener(this::onScanClick);
	}
	
	private void initViews(View view) {
		refreshLayout = view.findViewById(R.id.swipeContainer);
		
		connectContainer = view.findViewById(R.id.connect_container);
		
		initScanButton();
		
		refreshLayout.setOnRefreshListener(this::refreshList);
		ViewUtils.setColorScheme(refreshLayout);
		
		stickerList = view.findViewById(R.id.sticker_list);
		
		// The span count of 3 here must match spanCount below, or the spacing decoration will not
		// line up with the columns.
		SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
		
		stickerList.setLayoutManager(layoutManager);
		
		int spanCount = 3;
		int spacing = ViewUtils.getDimensionSize(R.dimen.common_12);
		stickerList.addItemDecoration(new GridSpacingDecoration(spacing, spanCount));
		
		// itemListener is a field initializer, so it is already set when the fragment is
		// constructed, well before this runs.
		adapter = new StickerBaseAdapter<>(getLayoutInflater(), itemListener);
		
		adapter.setListener(new BindableViewHolder.Listener() {
			@Override
			public void onAction(int id) {
				// footer actions: 1 opens the store, 2 reloads, 3 reports the store footer as shown
				switch (id) {
					case 2:
						getPresenter().load(true, false);
						break;
					case 1:
						StoreNavigator.open(getActivity(), StoreNavigator.getDefaultPortal(), true);
						EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "StickerListWA"));
						break;
					case 3:
						EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "StickerListWA"));
						break;
				}
			}
			
			@Override
			public void onLoadMore() {
				getPresenter().load(true, false);
			}
			
		});
		
		// The presenter gets the adapter before the RecyclerView does.
		getPresenter().bindAdapter(adapter);
		stickerList.setAdapter(adapter);
		
		// tip
		EventTracker.logEvent("StickerList_WA_Tip_Show");
		tipView = view.findViewById(R.id.wa_sticker_tip);
		View closeView = view.findViewById(R.id.tip_close);
		closeView.setOnClickListener(this::onTipCloseClick);
		// The same flag is checked again in onResume, so closing the tip on another screen is
		// picked up when this one returns.
		tipView.setVisibility(StickerSettings.isWaTipEnabled() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Runs after the 800 ms delay set in onConnectResult. It saves the connected flag so the panel
	 * stays hidden on later resumes, then starts a load with both flags true.
	 */
	private void onConnectClicked() {
		EventTracker.logEvent("StickerList_Connect_Click");
		connectContainer.setVisibility(View.GONE);
		StickerSettings.setConnected();
		
		getPresenter().load(true, true);
	}
	
	/**
	 * The emitted Boolean is ignored. Whether to go on depends only on
	 * GalleryPermission.isGranted(), so a denial leaves the scan button as it was.
	 */
	private void onConnectResult(Boolean it) throws Exception {
		if (!GalleryPermission.isGranted())
			return;
		
		scanButton.setVisibility(View.INVISIBLE);
		scanIndicator.setVisibility(View.VISIBLE);
		scanIndicator.smoothToShow();
		
		// The spinner shows for about 800 ms before the panel is hidden and the load starts.
		ThreadUtils.postDelayed(this::onConnectClicked, 800L);
	}
	
	private void onScanClick(View v) {
		// A debounced tap returns here without opening a second permission request.
		if (ViewUtils.isDebouncedClick(v)) {
			return;
		}
		
		requestConnect();
	}
	
	
	private void onTipCloseClick(View v) {
		EventTracker.logEvent("StickerList_WA_Tip_Click");
		StickerSettings.disableWaTip();
		tipView.setVisibility(View.GONE);
	}
	
	private StickerBaseAdapter.ItemListener2<DalveRoItem> itemListener = new StickerBaseAdapter.ItemListener2<>() {
		
		@Override
		public void onItemClick(View v, DalveRoItem item) {
			getPresenter().onStickerClick(item.getId());
			EventTracker.logEvent("StickerList_WA_Item_Click");
		}
		
		@Override
		public void onItemAction(View v, DalveRoItem item) {
			PopupMenu popupMenu = ViewUtils.showPopupMenu(v.getContext(), v, R.menu.sticker_detail);
			// If no menu could be shown, nothing is logged and no click listener is set.
			if (popupMenu == null)
				return;
			// The "lang" parameter is filled with the A/B test value from ConfigLoader, converted
			// to a string.
			EventTracker.logEventWithParams("StickerList_WA_Item_Menu_Click", Analytics.newParams().put("lang", String.valueOf(ConfigLoader.getInstance().getXAbtest())).getParams());
			
			popupMenu.setOnMenuItemClickListener(it -> onMenuItemClick(item, it));
		}
	};
	
	/**
	 * Returns true for every menu item, so every click is consumed. Only action_report does
	 * anything.
	 */
	private boolean onMenuItemClick(DalveRoItem item, MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_report) {
			showReportDialog(item);
		}
		return true;
	}
	
	private void subscribeEvents() {
		// A previous subscription is dropped first, so calling this twice never leaves two
		// observers.
		disposeEvents();
		
		// This is assigned before subscribe, so onSubscribe can add the Disposable to a non-null
		// container.
		disposables = new CompositeDisposable();
		
		EventBus.getDefault().ofType(RefreshEvent.class).subscribe(new EventObserver<>() {
			@Override
			public void onSubscribe(Disposable d) {
				disposables.add(d);
			}
			
			@Override
			public void onNext(RefreshEvent event) {
				if (!active) {
					return;
				}
				
				// 200: scroll to top and reload, 201: scroll to top only
				switch (event.getCode()) {
					case 200:
						scrollToTopAndRefresh();
						break;
					case 201:
						stickerList.smoothScrollToPosition(0);
						break;
				}
			}
		});
	}
	
	/**
	 * Does nothing when there is no subscription. After the first call the field is null, so later
	 * calls return at once.
	 */
	private void disposeEvents() {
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
		
		disposeEvents();
		
		// The adapter is null if the view was never created.
		if (adapter != null) {
			adapter.clearAdRequests();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Unlike refreshList, this passes false as the first argument. Footer reloads and
		// load-more pass true, false.
		getPresenter().load(false, true);
		// tipView and connectContainer are set in onViewCreated, which Android runs before
		// onResume.
		tipView.setVisibility(StickerSettings.isWaTipEnabled() ? View.VISIBLE : View.GONE);
		connectContainer.setVisibility(StickerSettings.isConnected() ? View.GONE : View.VISIBLE);
		
		AdManager.getInstance().requestAd(AdConfig.getAdInfo("sdb1"));
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticker_list, container, false);
	}
	
	@Override
	public StickerListPresenter createPresenter() {
		return new StickerListPresenter(this);
	}
	
	
	@SuppressLint("CheckResult")
	private void requestConnect() {
		// The Disposable returned by subscribe is not kept, so this request is not part of
		// disposables.
		GalleryPermission.request(requireActivity()).subscribe(this::onConnectResult);
	}
	
	private void refreshList() {
		getPresenter().load(true, true);
	}
	
	private void scrollToTopAndRefresh() {
		UiTask task = new UiTask() {
			@Override
			public void run() {
				stickerList.scrollToPosition(0);
				getPresenter().load(true, true);
			}
		};
		// Both long arguments to ThreadUtils.execute are zero here, as in every other UiTask call
		// in this fragment.
		ThreadUtils.execute(task, 0L, 0L);
	}
	
	private void showReportDialog(BaseStickerItem item) {
		UiTask task = new UiTask() {
			@Override
			public void run() {
				EventTracker.logEvent("StickerList_WA_Report_Show");
				MessageDialog dialog = new MessageDialog(getActivity());
				dialog.setTitle(getString(R.string.warning_tip));
				dialog.setMessage(getString(R.string.report_pack_tip));
				// The dialog cannot be cancelled, so it closes only through its left or right
				// button.
				dialog.setCancelable(false);
				dialog.setLeftClickListener(view1 -> cancelReport(dialog, view1));
				dialog.setRightClickListener(view1 -> submitReport(dialog, item, view1));
				dialog.show();
			}
			
			private void submitReport(MessageDialog dialog, BaseStickerItem item, View view) {
				dialog.dismiss();
				// The sticker id is reported first, and then the item goes to
				// adapter.addItemDelayed.
				LocalStickerHelper.reportSticker(item.getId());
				adapter.addItemDelayed(item);
				EventTracker.logEvent("StickerList_WA_Report_Submit");
			}
			
			private void cancelReport(MessageDialog dialog, View view) {
				dialog.dismiss();
				EventTracker.logEvent("StickerList_WA_Report_Cancel");
			}
		};
		ThreadUtils.execute(task, 0L, 0L);
	}
	
	@Override
	public void onLoadStart(boolean showRefresh) {
		ThreadUtils.execute(new UiTask() {
			@Override
			public void run() {
				// Footer state 2 is set when a load starts. The refresh spinner only shows when
				// the presenter asks for it.
				adapter.setFooterState(2);
				if (showRefresh)
					refreshLayout.setRefreshing(true);
			}
		}, 0L, 0L);
	}
	
	@Override
	public void onLoadComplete(boolean hasList) {
		ThreadUtils.execute(new UiTask() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
				// The footer ends in state 1 when the load returned a list and in state 4 when it
				// did not. The spinner is always stopped.
				adapter.setFooterState(hasList ? 1 : 4);
			}
		}, 0L, 0L);
	}
	
	public void setTab(@NonNull Tab tab) {
		this.tab = tab;
	}
	
	@Nullable
	@Override
	public Tab getTab() {
		return tab;
	}
	
	@Override
	public void stopRefreshing() {
		ThreadUtils.execute(new UiTask() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 0L, 0L);
	}
	
	@Override
	public void onDataChanged() {
		ThreadUtils.execute(new UiTask() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 0L, 0L);
	}
	
	@Override
	public void setActive(boolean active) {
		// This flag is the only gate on RefreshEvent handling. Scroll and reload requests only
		// apply while it is true.
		this.active = active;
	}
}
