/*
 * Shows one online card as a list whose layout and row holders depend on a style read from the
 * fragment arguments. onViewCreated reads the arguments and builds the views and adapter,
 * onActivityCreated starts the first load, and pull-to-refresh starts the later ones. Each load
 * runs as a background task that fetches the card by id and wraps its non-null items as
 * CardItemEntry objects. The list then goes to the UI thread, which clears the loading flag, hides
 * the spinners and replaces the adapter contents. The atomic loading flag is shared by both
 * threads and keeps at most one load in flight.
 */
package card.feed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;
import app.content.DeepLinkHandler;
import app.ui.item.CardItemEntry;
import app.util.GridSpacingDecoration;
import app.util.UriUtils;
import app.util.ViewUtils;
import app.feed.ValueExtras;
import app.sticker.api.OnlinePackApi;

import analytics2.EventTracker;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import task.BackgroundTask;
import task.UiTask;

public class CardListFragment extends BaseFragment {
    /**
     * Set on the background thread when a load starts and cleared on the UI thread when its result
     * is shown.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private FeedAdapter adapter;
    /**
     * Holds one of validStyles, or 0 when no argument is given; style 0 sets no layout manager and
     * lists nothing.
     */
    private int style = 0;
    private String cardId = "";
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    /**
     * These are the styles that load data, and they match the view types CardAdapter builds
     * holders for.
     */
    private static final Integer[] validStyles = new Integer[]{
            101,
            201,
            301,
            302,
    };

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments the defaults stay in place: style 0 and an empty id.
        if (bundle == null) {
            return;
        }
        style = bundle.getInt("style", 0);
        cardId = bundle.getString("id", "");
    }

    private void setupViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        // The list stays hidden until the first result arrives, while the loading indicator shows.
        refreshLayout.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.default_loading);
        ViewUtils.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this::refreshData);
        RecyclerView listView = view.findViewById(R.id.content_list);
        adapter = new CardAdapter(getLayoutInflater(), clickListener);
        // Style 201 is a two-column staggered grid with spacing; 101, 301 and 302 use a vertical
        // list.
        switch (style) {
            case 101: {
                listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            }
            case 201: {
                StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                listView.setLayoutManager(layoutManager);
                int margin = ViewUtils.getDimensionSize(R.dimen.common_12);
                listView.addItemDecoration(new GridSpacingDecoration(margin, 2));
                break;
            }
            case 302:
            case 301: {
                listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            }
            default:
                break;
        }
        listView.setAdapter(adapter);

    }

    /**
     * Field initializers run at construction, so this is set before setupViews passes it to the
     * adapter.
     */
    private final CardAdapter.OnCardClickListener clickListener = this::onCardClicked;

    private void onCardClicked(CardItemEntry data) {
        EventTracker.logEvent("Card_Item_Click");
        // The item's action string is parsed as a URI and opened through the deep-link handler.
        String url = data.getItem().getAction();
        Uri uri = UriUtils.parseUri(url);
        DeepLinkHandler.openUriSimple(getActivity(), uri, "CardDetail");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the adapter and views already exist when a result is
        // shown.
        refreshData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        setupViews(view);
    }

    private void refreshData() {
        // A delay of 0 starts the load as soon as the background runner picks it up.
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                // A load asked for while one runs is dropped, not queued.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }
                List<ValueExtras> items = new ArrayList<>();
                // Only the styles the adapter has holders for list anything; an unknown card
                // (null) lists nothing.
                OnlineCard card = Arrays.asList(validStyles).contains(style) ? OnlinePackApi.loadCard(cardId, 10 * 1000) : null;
                // A card without a data list also gives an empty list; either way showItems runs,
                // so the loading views are always cleared.
                if (card != null && card.getDatas() != null) {
                    for (OnlineCardItem item : card.getDatas()) {
                        if (item != null) {
                            // Each entry carries the fragment's style together with the item.
                            items.add(new CardItemEntry(style, item));
                        }
                    }
                }
                showItems(items);
            }
        }, 0L);
    }

    private void showItems(final List<ValueExtras> items) {
        // The view updates below must run on the UI thread.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                // The flag is cleared only here, so another refresh is dropped until the current
                // result is on screen.
                loading.set(false);
                loadingView.hide();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);
                // The whole list is replaced; footer 4 ends a filled list, 5 marks it empty.
                adapter.setItems(items);
                adapter.setFooterState(items.isEmpty() ? 5 : 4);
            }
        }, 0L, 0L);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }
}
