/*
 * Screen listing the users a message tells of, under a header that shows the message and its
 * sticker or pack. The message comes from AppContext once the activity exists; initViews builds
 * the header and adapter first, then the first forced load runs. Each load reads the list on the
 * main thread, fetches user ids in the background and posts rows and footer back; loadingFlag lets
 * only one fetch run at a time, and showUsers clears it.
 */
package app.msgdetail;

import android.os.Bundle;
import android.text.TextUtils;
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
import app.ui.item.UserItem;
import app.util.ViewUtils;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.Message;
import com.calrolin.uc.UserCenter;

import task.BackgroundTask;
import task.UiTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;

public class MsgDetailFragment extends BaseFragment {
    /**
     * Set by the background task that wins the compare-and-set, cleared on the main thread in
     * showUsers.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private Message message;
    private MsgDetailAdapter.ClickListener listener = new MsgDetailListener(this);
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    private MsgDetailAdapter adapter;
    private MsgHeaderHelper headerHelper;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        // Hidden until the first result arrives; until then the loading indicator shows.
        refreshLayout.setVisibility(View.GONE);

        loadingView = view.findViewById(R.id.default_loading);
        ViewUtils.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);

        RecyclerView recyclerView = view.findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Inflated against the list for its layout params but not attached; the adapter adds it as
        // the header row.
        View headerView = getLayoutInflater().inflate(R.layout.msg_detail_header, recyclerView, false);
        headerHelper.setView(headerView);
        adapter = new MsgDetailAdapter(getLayoutInflater(), listener);
        adapter.setHeaderView(headerView);
        adapter.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onAction(int action) {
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
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A message set earlier is kept; only an unset one is read from AppContext, and only if
        // the stored value is a Message.
        if (message == null && AppContext.get("Msg.Detail") instanceof Message) {
            message = (Message) AppContext.get("Msg.Detail");
        }

        // With no message the header stays unbound and no load runs, so showUsers never hides the
        // loading indicator.
        if (message == null) {
            return;
        }

        headerHelper.bind(message);
        loadData("FirstIn", true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerHelper = new MsgHeaderHelper(this);
        initViews(view);
    }

    private void onPullRefresh() {
        loadData("onPull", true, true);
    }

    /**
     * Lists the users the message tells of. A forced load replaces the rows with the first page;
     * otherwise the page after the last row is added, while the footer offers more (1) or a retry
     * (3). Each row fetches its user as it is shown (MsgDetailAdapter).
     */
    private void loadData(String reason, boolean forceLoad, boolean userAction) {
        // The callers run on the main thread, so the list and the footer are read here.
        List<ValueExtras> shown = adapter.getItems2();
        int footer = adapter.getFooterState();
        // Also guards a load-more or pull that comes before the message is known; with footer 4 a
        // load-more stops here, while a pull goes on.
        if (message == null || !forceLoad && footer != 1 && footer != 3) {
            return;
        }
        // Paging continues from the last row's user name; a forced load or an empty list passes
        // the empty cursor instead.
        String after = forceLoad || shown.isEmpty() ? "" : ((UserItem) shown.get(shown.size() - 1)).getUserName();

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // A load asked for while one runs is dropped, not queued.
                if (!loadingFlag.compareAndSet(false, true)) {
                    return;
                }
                // The footer switches to loading only here, after this task holds the flag; a
                // dropped task leaves it as it was.
                showLoading();
                // Only the user's pull skips the cache.
                List<String> userIds = UserApi.loadMessageUsers(UserCenter.getInstance().getUserId(), message.getMsgId(), after, !userAction, 10 * 1000);
                List<ValueExtras> items = new ArrayList<>();
                if (userIds != null) {
                    for (String userId : userIds) {
                        if (!TextUtils.isEmpty(userId)) {
                            // Blank ids are skipped; each row holds only the id until the adapter
                            // fetches its user.
                            items.add(new UserItem(userId, null));
                        }
                    }
                }
                // A null id list counts as failure; a page of at least UserApi.PAGE_SIZE ids means
                // another page may follow.
                showUsers(items, forceLoad, userIds == null, userIds != null && userIds.size() >= UserApi.PAGE_SIZE);
            }
        }, 0L);
    }

    private void showLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                adapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    private void showUsers(List<ValueExtras> items, boolean replace, boolean failed, boolean more) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void runOnUi() {
                // Cleared in the same main-thread task that shows the rows, so a next load cannot
                // start before this page is in the list.
                loadingFlag.set(false);
                loadingView.hide();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);
                // A failed forced load appends its empty list, so the rows already shown stay. A
                // pull returning fewer ids than UserApi.PAGE_SIZE replaces the rows and ends at
                // footer 4.
                if (replace && !failed) {
                    adapter.setItems(items);
                } else {
                    adapter.appendItems(items);
                }
                // Footer 3 offers a retry, 5 marks no users, 1 loads the next page, 4 ends the list.
                adapter.setFooterState(failed ? 3 : adapter.getItems2().isEmpty() ? 5 : more ? 1 : 4);
            }
        }, 0L, 0L);
    }
}
