package app.evnedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment;
import app.feed.ValueExtras;
import app.sticker.api.UserApi;
import app.ui.item.MessageItem;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.msgs.MsgDetailActivity;
import com.bratelio.sticker.pojo.Message;
import com.calrolin.uc.UserCenter;

import java.util.ArrayList;
import java.util.List;

import task.BackgroundTask;
import task.UiTask;
import app.util.ViewUtils;

/**
 * Message list screen with pull to refresh; tapping an item opens its detail screen.
 */
public class MsgListFragment extends BaseFragment {
    /**
     * Kept as a field so each adapter built in initViews gets this same listener.
     */
    private FeedFooterAdapter.ItemClickListener itemListener = item -> openMsgDetail(item);
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private FeedFooterAdapter adapter;
    // Raised by each forced load; a page asked for before the latest forced load is dropped. Read
    // and written on the main thread.
    private int listGeneration;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        emptyView = view.findViewById(R.id.empty_tip);
        ViewUtils.setColorScheme(refreshLayout);

        RecyclerView recyclerView = view.findViewById(R.id.msg_list);
        adapter = new FeedFooterAdapter(getLayoutInflater(), itemListener);
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int action) {
                // Action 2 and onLoadMore both start the same non-forced load that is not marked
                // as a user action.
                if (action == 2) {
                    loadData("loadMore", false, false);
                }
            }

            @Override
            public void onLoadMore() {
                loadData("loadMore", false, false);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is created in onViewCreated, which runs before onResume. Loads only while the
        // list is empty, so returning to a filled list does not reload.
        if (adapter.getItems2().isEmpty()) {
            loadData("FirstIn", true, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_msg, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void onPullRefresh() {
        // Pull refresh is the only caller with userAction true; it forces the load like first
        // entry.
        loadData("onPull", true, true);
    }

    private void openMsgDetail(MessageItem item) {
        MsgDetailActivity.open(getContext(), item.getValue());
    }

    /**
     * reason labels the caller ("FirstIn", "onPull", "loadMore"); the task runs off the main
     * thread with no delay. A forced load replaces the list with the first page; otherwise the
     * page after the last message shown is added, while the footer offers more (1) or a retry (3).
     */
    private void loadData(String reason, boolean forceLoad, boolean userAction) {
        // The callers run on the main thread, so the list and the footer are read here.
        List<ValueExtras> shown = adapter.getItems2();
        int footer = adapter.getFooterState();
        if (!forceLoad && footer != 1 && footer != 3) {
            return;
        }
        String after = forceLoad || shown.isEmpty() ? "" : ((MessageItem) shown.get(shown.size() - 1)).getValue().getMsgId();
        adapter.setFooterState(2);
        if (forceLoad) {
            listGeneration++;
        }
        final int generation = listGeneration;

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Only the user's pull skips the cache.
                List<Message> messages = UserApi.loadMessages(UserCenter.getInstance().getUserId(), after, !userAction, 10 * 1000);
                List<ValueExtras> items = new ArrayList<>();
                if (messages != null) {
                    for (Message message : messages) {
                        if (message != null) {
                            items.add(new MessageItem(message));
                        }
                    }
                }
                showMessages(items, forceLoad, messages == null, messages != null && messages.size() >= UserApi.PAGE_SIZE, generation);
            }
        }, 0L);
    }

    private void showMessages(List<ValueExtras> items, boolean replace, boolean failed, boolean more, int generation) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                // A page loaded for a list that a later forced load replaces is dropped.
                if (generation != listGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (replace) {
                    adapter.setItems(items);
                } else {
                    adapter.appendItems(items);
                }
                // Footer 3 offers a retry, 1 loads the next page, 4 ends the list.
                adapter.setFooterState(failed ? 3 : more ? 1 : 4);
                emptyView.setVisibility(adapter.getItems2().isEmpty() && !failed ? View.VISIBLE : View.GONE);
            }
        }, 0L, 0L);
    }
}
