/*
 * Shows a vertically scrolling, pull-to-refresh list of online sticker tags, and opens a tag's
 * sticker screen when one is tapped. onViewCreated builds the views, and onResume then calls
 * loadTags, which either redraws the adapter's current items or asks TagListLoader for a page. The
 * loader callback wraps each OnlineTag in an OnlineTagItem and hands off to showTags or showError,
 * which update the UI. The adapter's footer state tracks each load: 2 while loading, 1 or 4 after
 * a page depending on hasMore, and 0 or 3 after a failure depending on whether items are already
 * shown.
 */
package app.sticker4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sticker.api.TagListLoader;

import app.ui.item.OnlineTagItem;

import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineTag;

import app.base.BaseFragment;

import analytics2.EventTracker;
import analytics2.EventParams;

import ads.callback.ListCallbackAdapter;

import task.UiTask;

import app.sticker2.StoreNavigator;

import app.util.ThreadUtils;

import app.feed.ValueExtras;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerTagListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private OnlineTagAdapter adapter;

    private void initViews(View parent) {
        refreshLayout = parent.findViewById(R.id.swipeContainer);

        RecyclerView list = parent.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);


        refreshLayout.setOnRefreshListener(this::onRefresh);
        ViewUtils.setColorScheme(refreshLayout);


        adapter = new OnlineTagAdapter(getLayoutInflater(), this::onTagClicked);
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page from the network as a non-refresh load, so the spinner is
                // switched off and the results are appended rather than replacing the list.
                loadTags(false, true);
            }

            @Override
            public void onAction(int action2) {
                // Footer action codes: 2 retries the page load, 1 opens the store and logs the
                // click, and 3 only logs that the footer was shown.
                switch (action2) {
                    case 2 -> loadTags(false, true);
                    case 1 -> {
                        StoreNavigator.openStore(getActivity(), StoreNavigator.getDefaultTarget(), true);
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "TagList"));
                    }
                    case 3 ->
                            EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "TagList"));
                }
            }
        });

        list.setAdapter(adapter);
    }


    private void onTagClicked(OnlineTagItem item) {
        EventTracker.logEvent("StickerTagList_Tag_Clicked");
        TagStickerActivity.start(getActivity(), item.getOnlineTag().getName(), item.getOnlineTag().getName(), "OnlineSticker");
    }


    private void loadTags(boolean isRefresh, boolean fromNet) {
        // onResume passes fromNet false, so returning to a fragment that already has tags only
        // redraws them; a request is made only for a network load or an empty list.
        if (fromNet || adapter.getItems2().isEmpty()) {
            refreshLayout.setRefreshing(isRefresh);
            adapter.setFooterState(2);

            TagListLoader.loadTagList(String.valueOf(hashCode()), isRefresh, fromNet, new ListCallbackAdapter<>() {
                @Override
                public void onLoad(boolean refresh, boolean hasMore, List<OnlineTag> result) {
                    List<ValueExtras> tagItems = new ArrayList<>();
                    for (OnlineTag onlineTag : result) {
                        tagItems.add(new OnlineTagItem(onlineTag));
                    }
                    showTags(refresh, hasMore, tagItems);
                }

                @Override
                public void onFail(List<OnlineTag> result, String error) {
                    showError(error);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as a refresh that is not forced from the network, so the first
        // resume fetches tags while later ones reuse what the adapter holds.
        loadTags(true, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void showTags(boolean refresh, boolean hasMore, List<ValueExtras> items) {
        // Each view change is posted through ThreadUtils.runOnUiThread with zero delays, so it
        // runs on the UI thread whatever thread the loader callback arrives on.
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                adapter.setFooterState(hasMore ? 1 : 4);
                // An empty refresh result clears the list instead of leaving stale tags in place.
                if (refresh && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataChangedSafely();
                    return;
                }

                // A refresh replaces the list; any other page extends it.
                if (!refresh) {
                    adapter.appendItems(items);
                    adapter.addItemsAndRefresh(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataChangedSafely();
                }
            }
        }, 0L, 0L);

    }

    private void showError(String error) {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // No items yet gives footer state 0; otherwise 3, so already loaded tags stay
                // visible after the failure.
                if (adapter.isEmpty()) {
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    private void onRefresh() {
        loadTags(true, true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tag_list, container, false);
    }
}
