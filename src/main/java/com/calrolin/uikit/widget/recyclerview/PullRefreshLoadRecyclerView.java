/*
 * Wraps a RecyclerView in a RelativeLayout and adds a pull-to-refresh header and a load-more
 * footer to it. setRefreshView and setLoadMoreView bind each view to this container and attach a
 * state listener. When either view enters STATE_LOADING, the listener records it on a
 * LoadRefreshAdapter as the last loading view and forwards the event to the LoadRefreshListener.
 * LoadRefreshAdapter adds one footer row that holds the load-more view, and lets callers push a
 * result state back to the recorded view. The adapter reads the footer from its RecyclerView's
 * parent, so that RecyclerView must sit directly inside this container.
 */
package com.calrolin.uikit.widget.recyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.recyclerview.headfoot.HeadFootView;
import com.calrolin.uikit.widget.recyclerview.headfoot.LoadMoreView;
import com.calrolin.uikit.widget.recyclerview.headfoot.RefreshView;
import com.calrolin.uikit.widget.recyclerview.overscroll.OverScrollLinearLayoutManager;

/**
 * 具备下拉刷新和加载更多功能的RecyclerView
 */

public class PullRefreshLoadRecyclerView extends RelativeLayout {

    private static final String TAG = "PullRefreshLoadRecyclerView";
    private RecyclerView recyclerView;

    private LoadRefreshListener loadRefreshListener;

    private LoadMoreView loadMoreView;

    private RefreshView refreshView;
    /**
     * Starts as VISIBLE, so the header's state is reapplied only after a change into VISIBLE.
     */
    int lastVisibility = VISIBLE;

    // refreshView 状态变更监听器
    private RefreshView.StateListener refreshStateListener = new RefreshView.StateListener() {
        @Override
        public void onStateChange(RefreshView refreshView, LoadState newState) {
            if (newState == LoadState.STATE_LOADING) {
                // Recording the header lets a later setState(state) with no view update this same
                // header.
                if (recyclerView.getAdapter() instanceof LoadRefreshAdapter) {
                    ((LoadRefreshAdapter) (recyclerView.getAdapter())).setLastLoadingView(refreshView);
                }
                if (loadRefreshListener != null) {
                    loadRefreshListener.onRefresh(PullRefreshLoadRecyclerView.this, refreshView);
                }
            }
        }

        @Override
        public boolean interceptStateChange(RefreshView refreshView, LoadState lastState, LoadState currentState) {
            // Returns true only when leaving STATE_NORMAL while the footer is loading. For
            // example, a loading footer gives true and an idle footer gives false; any other
            // previous state gives false.
            if (lastState == LoadState.STATE_NORMAL && loadMoreView != null) {
                //避免刷新视图和加载更多视图足够小，同时存在各自的弹出效果而重叠在一起
                return loadMoreView.getState() == LoadState.STATE_LOADING;
            }
            return false;
        }
    };

    // loadMoreView 状态变更监听器
    private LoadMoreView.StateListener loadMoreStateListener = new LoadMoreView.StateListener() {
        @Override
        public void onStateChange(LoadMoreView loadMoreView, LoadState newState) {
            if (newState == LoadState.STATE_LOADING) {
                if (recyclerView.getAdapter() instanceof LoadRefreshAdapter) {
                    ((LoadRefreshAdapter) (recyclerView.getAdapter())).setLastLoadingView(loadMoreView);
                }
                if (loadRefreshListener != null) {
                    loadRefreshListener.onLoadMore(PullRefreshLoadRecyclerView.this, loadMoreView);
                }
            }
        }

        @Override
        public boolean interceptStateChange(LoadMoreView loadMoreView, LoadState lastState, LoadState currentState) {
            // Mirrors the header check, but keyed on the footer leaving STATE_LOADING: it returns
            // true only when the header is loading at that moment.
            if (lastState == LoadState.STATE_LOADING && refreshView != null) {
                //避免刷新视图和加载更多视图足够小，同时存在各自的弹出效果而重叠在一起
                return refreshView.getState() == LoadState.STATE_LOADING;
            }
            return false;
        }
    };

    public PullRefreshLoadRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor. The view with id G from layout l is used at once, so it must
     * exist in that layout and be a RecyclerView.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.l, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.G);
        // The default manager is built around the RecyclerView itself; setLayoutManager can
        // replace it later.
        recyclerView.setLayoutManager(new OverScrollLinearLayoutManager(recyclerView));
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A view that is not set counts as not loading, so with neither view set this returns false.
     */
    public boolean isLoading() {
        return (loadMoreView != null && loadMoreView.getState() == LoadState.STATE_LOADING) ||
                (refreshView != null && refreshView.getState() == LoadState.STATE_LOADING);
    }

    /**
     * 视图可见性发生变化后，刷新视图的展示状态
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        //仅从不可见-->可见，才需要刷新视图
        if (lastVisibility != visibility) {
            if (visibility == VISIBLE) {
                if (null != refreshView) {
                    // Setting the header to its own current state makes it apply that state again.
                    // For example, INVISIBLE then VISIBLE triggers this, while VISIBLE reported
                    // twice does not.
                    refreshView.setState(refreshView.getState());
                }
            }
        }

        // Updated on every call, not only on becoming visible, so the next call compares against
        // the latest value.
        lastVisibility = visibility;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setAdapter(LoadRefreshAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The old footer's listener is cleared and it is unbound first, so it stops reporting to this
     * container. The footer is never added as a child here; it appears only as the adapter's extra
     * row.
     */
    public void setLoadMoreView(LoadMoreView loadMoreView) {
        if (this.loadMoreView != null) {
            this.loadMoreView.setStateListener(null);
            this.loadMoreView.unBind();
        }
        this.loadMoreView = loadMoreView;
        if (loadMoreView != null) {
            loadMoreView.bindWith(this);
            loadMoreView.setStateListener(loadMoreStateListener);
        }
    }

    public void setRefreshView(RefreshView refreshView) {
        if (this.refreshView != null) {
            this.refreshView.setStateListener(null);
            this.refreshView.unBind();
            // Unlike the footer, the header is a direct child of this layout, so it is removed
            // from the view tree when replaced.
            removeView(this.refreshView);
        }
        this.refreshView = refreshView;
        if (refreshView != null) {
            // Full width, wrapped height, pinned to the top; it is added after the inflated
            // content, so it draws above it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(refreshView, params);
            refreshView.bindWith(this);
            refreshView.setStateListener(refreshStateListener);
        }

    }

    public void setLoadRefreshListener(LoadRefreshListener loadRefreshListener) {
        this.loadRefreshListener = loadRefreshListener;
    }

    /**
     * Adapter基类
     */
    public static abstract class LoadRefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Type code of the footer row. getRealItemViewType must never return it, or a real row
         * would be built as a footer.
         */
        private static final int VIEW_LOADMORE = 0x201;
        private RecyclerView recyclerView;
        /**
         * The header or footer that last entered STATE_LOADING, set by the container's listeners;
         * it is null until then.
         */
        private HeadFootView lastLoadingView;
        private boolean isAutoLoad = true;

        @Override
        public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public final int getItemViewType(int position) {
            // The footer sits one past the last real item. With 5 real items, position 5 is the
            // footer and positions 0 to 4 go to getRealItemViewType.
            return position == getRealItemCount() ? VIEW_LOADMORE : getRealItemViewType(position);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_LOADMORE) {
                // The row reuses the container's single LoadMoreView instead of inflating a view.
                // This needs the adapter attached and the RecyclerView's parent to be this
                // container.
                LoadMoreView loadMoreView = ((PullRefreshLoadRecyclerView) (recyclerView.getParent())).loadMoreView;
                return new LoadMoreViewHolder(loadMoreView);
            }

            return onRealCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadMoreViewHolder) {
                //不需要特殊处理
                return;
            }

            onRealBindViewHolder(holder, position);
        }

        @Override
        public final int getItemCount() {
            // Adds one row only while a LoadMoreView is set: 5 real items give 6 rows with a
            // footer and 5 without.
            return ((PullRefreshLoadRecyclerView) (recyclerView.getParent())).loadMoreView == null ? getRealItemCount() : getRealItemCount() + 1;
        }

        @Override
        public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            this.recyclerView = null;
        }

        protected AdapterListener mAdapterListener;

        public interface AdapterListener<T> {
            void onItemClick(T t);
        }

        public void setAdapterListener(AdapterListener la) {
            this.mAdapterListener = la;
        }

        /**
         * 主动更新刷新视图状态，会驱动自动联动更新加载更多视图状态
         */
        public void setState(LoadState state) {
            // Targets the view recorded by the last STATE_LOADING event. If none was recorded, the
            // view is null and only the footer rule below can apply.
            setState(state, lastLoadingView);
        }

        /**
         * 根据和指定的刷新视图明细主动更新刷新视图状态，会驱动自动联动更新加载更多视图状态
         */
        public void setState(LoadState state, HeadFootView view) {
            // For STATE_NO_MORE or STATE_EMPTY aimed at anything but the footer, a null view
            // included, the container's footer receives the same state. This happens only when the
            // RecyclerView is attached inside this container. For example, setState(STATE_NO_MORE,
            // header) marks both views, while setState(STATE_NO_MORE, footer) reaches only the
            // footer below.
            if (state == LoadState.STATE_NO_MORE || state == LoadState.STATE_EMPTY) {
                //加载完毕、出错情况一般是通过下拉刷新操作，所以此时加载更多视图一定要标记为加载完毕
                if (!(view instanceof LoadMoreView) && recyclerView != null && recyclerView.getParent() != null && (recyclerView.getParent() instanceof PullRefreshLoadRecyclerView)
                        && ((PullRefreshLoadRecyclerView) (recyclerView.getParent())).loadMoreView != null) {
                    ((PullRefreshLoadRecyclerView) (recyclerView.getParent())).loadMoreView.setState(state);
                }
            }
            // A null view is skipped, so only the footer rule above may take effect.
            if (view != null) {
                view.setState(state);
            }
        }

        /**
         * 是否自动加载
         */
        public void setAutoLoad(boolean isAutoLoad) {
            this.isAutoLoad = isAutoLoad;
        }

        public boolean isAutoLoad() {
            return isAutoLoad;
        }

        /**
         * 子类需要实现获取item view type的方法，才能界定VIEW_LOADMORE的唯一性
         *
         * @return 取值不能为 VIEW_LOADMORE
         */
        public abstract int getRealItemViewType(int position);

        public abstract RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getRealItemCount();

        public void setLastLoadingView(HeadFootView lastLoadingView) {
            this.lastLoadingView = lastLoadingView;
        }

        /**
         * Plain holder around the shared LoadMoreView; onBindViewHolder recognises it by type and
         * binds nothing.
         */
        public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            public LoadMoreViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Each callback receives the container and the view that just entered STATE_LOADING. That view
     * is also recorded on a LoadRefreshAdapter, so a later setState(state) on the adapter reaches
     * it.
     */
    public interface LoadRefreshListener {

        void onRefresh(PullRefreshLoadRecyclerView prlView, RefreshView refreshView);

        void onLoadMore(PullRefreshLoadRecyclerView prlView, LoadMoreView loadMoreView);

    }

}
