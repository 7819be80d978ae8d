/*
 * Turns scrolling to the bottom of the list into a load. bindWith registers a scroll listener on
 * the host. onScrolled calls onReachedEnd when a downward scroll can go no further, and that moves
 * an idle footer to LOADING through setState. A StateListener, when set, may refuse each change in
 * interceptStateChange and hears each accepted change in onStateChange.
 */
package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;

/**
 * Load-more footer: once bound, scrolling to the end of the list while the footer is idle
 * (NORMAL, READY or LOAD_FINISH) and the adapter loads automatically switches it to LOADING.
 */
public abstract class LoadMoreView extends HeadFootView {

    public interface StateListener {
        void onStateChange(LoadMoreView loadMoreView, LoadState newState);

        /** true keeps the current state. */
        boolean interceptStateChange(LoadMoreView loadMoreView, LoadState lastState, LoadState currentState);
    }

    private StateListener stateListener;

    /**
     * Kept in a field so unBind can remove the same listener instance that bindWith added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy > 0 limits this to downward scrolls; canScrollVertically(1) being false means the
            // bottom has been reached.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                onReachedEnd(recyclerView);
            }
        }
    };

    public LoadMoreView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    void onReachedEnd(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Only a LoadRefreshAdapter with auto load turned off blocks the load; adapters of any
        // other type do not.
        if (adapter instanceof PullRefreshLoadRecyclerView.LoadRefreshAdapter
                && !((PullRefreshLoadRecyclerView.LoadRefreshAdapter<?>) adapter).isAutoLoad()) {
            return;
        }
        LoadState state = getState();
        // LOADING, LOAD_FAIL, NO_MORE and EMPTY stay as they are, so repeated scroll events during
        // a load do not start another one.
        if (state == LoadState.STATE_NORMAL || state == LoadState.STATE_READY || state == LoadState.STATE_LOAD_FINISH) {
            setState(LoadState.STATE_LOADING);
        }
    }

    @Override
    protected boolean interceptStateChange(LoadState lastState, LoadState currentState) {
        // Without a listener, no change is refused.
        return stateListener != null && stateListener.interceptStateChange(this, lastState, currentState);
    }

    @Override
    protected void notifyStateChange(LoadState newState) {
        if (stateListener != null) {
            stateListener.onStateChange(this, newState);
        }
    }

    @Override
    public void bindWith(PullRefreshLoadRecyclerView host) {
        super.bindWith(host);
        host.addOnScrollListener(scrollListener);
    }

    @Override
    public void unBind() {
        if (host != null) {
            host.getRecyclerView().removeOnScrollListener(scrollListener);
        }
        super.unBind();
    }
}
