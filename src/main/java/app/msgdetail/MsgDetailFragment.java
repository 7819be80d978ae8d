package app.msgdetail;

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
import app.util.ViewUtils;
import app.util2.Assertions;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.pojo.Message;

import task.BackgroundTask;

import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;

/**
 * Shows one Message: a header for its sticker or pack, above a list.
 */
public class MsgDetailFragment extends BaseFragment {
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private Message message;
    /**
     * Created together with the fragment, before any view exists.
     */
    private MsgDetailAdapter.ClickListener listener = new MsgDetailListener(this);
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    private MsgDetailAdapter adapter;
    private MsgHeaderHelper headerHelper;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setVisibility(View.GONE);

        loadingView = view.findViewById(R.id.default_loading);
        ViewUtils.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);

        RecyclerView recyclerView = view.findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // places it as the header row.
        View headerView = getLayoutInflater().inflate(R.layout.msg_detail_header, recyclerView, false);
        // headerHelper must already exist here; onViewCreated creates it just before calling
        // initViews.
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

        // A message already set is kept; otherwise it is read from AppContext under "Msg.Detail",
        // and a value that is not a Message is ignored.
        if (message == null && AppContext.get("Msg.Detail") instanceof Message) {
            message = (Message) AppContext.get("Msg.Detail");
        }

        // With no message the header stays unbound and nothing loads.
        if (message == null) {
            return;
        }

        // onActivityCreated runs after onViewCreated, so headerHelper already has its view.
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

    private void loadData(String reason, boolean forceLoad, boolean userAction) {

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                Assertions.fail("TODO... no logic");
            }
        }, 0L);
    }
}
