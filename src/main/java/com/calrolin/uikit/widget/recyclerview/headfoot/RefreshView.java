/*
 * Drives the pull-to-refresh header from the list's over-scroll. The scroll listener reads the
 * pull distance from an OverScrollLayoutManager on each scroll and passes it to onPulled, and the
 * end of a drag calls onReleased. Changes go through setState, so the StateListener may refuse
 * them. For an accepted change, notifyStateChange locks the list open by this view's height for
 * LOADING and to 0 otherwise, then tells the listener.
 */
package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;
import com.calrolin.uikit.widget.recyclerview.overscroll.OverScrollImpl;

/**
 * Pull-to-refresh header: while the list is pulled down past its top, a pull of at least this
 * view's height makes it READY (less: back to NORMAL); letting go while READY starts LOADING.
 * During LOADING the list stays pulled open by this view's height; LOAD_FINISH closes it.
 */
public abstract class RefreshView extends HeadFootView {

    public interface StateListener {
        void onStateChange(RefreshView refreshView, LoadState newState);

        /** true keeps the current state. */
        boolean interceptStateChange(RefreshView refreshView, LoadState lastState, LoadState currentState);
    }

    private StateListener stateListener;

    /**
     * Kept as a field so unBind removes the same instance that bindWith added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            onPulled(pullDistance(recyclerView));
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Fires for both IDLE and SETTLING, so a fling after a drag also counts as a release.
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                onReleased();
            }
        }
    };

    public RefreshView(@NonNull Context context) {
        super(context);
    }

    public RefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private static int pullDistance(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof OverScrollImpl.OverScrollLayoutManager) {
            // The manager stores the pull as a negative number; negating it gives pixels pulled
            // down, for example -120 becomes 120. Other layout managers give 0, so the header then
            // stays out of READY.
            return -((OverScrollImpl.OverScrollLayoutManager) manager).getOverScrollDistance();
        }
        return 0;
    }

    /** The list is pulled down by distance pixels (0: not pulled). */
    public void onPulled(int distance) {
        LoadState state = getState();
        // While loading, pulling changes nothing; LOADING ends only through a setState call from
        // elsewhere.
        if (state == LoadState.STATE_LOADING) {
            return;
        }
        // At least 1, so a header with height 0 does not become READY on an unpulled list at
        // distance 0. For example, with height 150, a pull of 150 gives READY and dropping to 149
        // gives NORMAL.
        int threshold = Math.max(getHeight(), 1);
        // The state checks keep setState from running on every scroll event on the same side of
        // the threshold.
        if (distance >= threshold && state != LoadState.STATE_READY) {
            setState(LoadState.STATE_READY);
        } else if (distance < threshold && state == LoadState.STATE_READY) {
            setState(LoadState.STATE_NORMAL);
        }
    }

    /** The finger left the list. */
    public void onReleased() {
        // A release short of the threshold leaves the state at NORMAL.
        if (getState() == LoadState.STATE_READY) {
            setState(LoadState.STATE_LOADING);
        }
    }

    @Override
    protected boolean interceptStateChange(LoadState lastState, LoadState currentState) {
        return stateListener != null && stateListener.interceptStateChange(this, lastState, currentState);
    }

    @Override
    protected void notifyStateChange(LoadState newState) {
        if (host != null) {
            RecyclerView.LayoutManager manager = host.getRecyclerView().getLayoutManager();
            // Locking to the height keeps the list held open under the header during a load;
            // LOAD_FINISH and every other state lock to 0, so the list springs shut.
            if (manager instanceof OverScrollImpl.OverScrollLayoutManager) {
                ((OverScrollImpl.OverScrollLayoutManager) manager)
                        .setLockOverScrollTop(newState == LoadState.STATE_LOADING ? getHeight() : 0);
            }
        }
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
