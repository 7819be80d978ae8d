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
import app.ui.item.MessageItem;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.moudle.msgs.MsgDetailActivity;

import task.BackgroundTask;
import app.util.ViewUtils;
import app.util2.Assertions;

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
     * thread with no delay.
     */
    private void loadData(String reason, boolean forceLoad, boolean userAction) {

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                Assertions.fail("TODO... no logic");
            }
        }, 0L);
    }
}
