/*
 * A LinearLayoutManager that sends every vertical scroll through an OverScrollImpl, which may pull
 * the list past its top. The plain LinearLayoutManager scroll stays reachable through
 * superScrollVerticallyBy, so the helper can use it for the part of a scroll the pull does not
 * take.
 */
package com.calrolin.uikit.widget.recyclerview.overscroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** LinearLayoutManager with the top over-scroll of {@link OverScrollImpl}. */
public class OverScrollLinearLayoutManager extends LinearLayoutManager implements OverScrollImpl.OverScrollLayoutManager {

    private final OverScrollImpl overScrollImpl;

    public OverScrollLinearLayoutManager(RecyclerView recyclerView) {
        this(recyclerView, RecyclerView.VERTICAL, false);
    }

    public OverScrollLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        // Each manager instance creates its own helper, which registers its own scroll listener on
        // this RecyclerView.
        overScrollImpl = new OverScrollImpl(recyclerView);
    }

    @Override
    public int getOverScrollDistance() {
        return overScrollImpl.getOverScrollDistance();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The helper splits dy between the pull and normal scrolling and returns the total it
        // consumed.
        return overScrollImpl.scrollVerticallyBy(this, dy, recycler, state);
    }

    @Override
    public void setLockOverScrollTop(int lockOverScrollTop) {
        overScrollImpl.setLockOverScrollTop(lockOverScrollTop);
    }

    @Override
    public int superScrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Calls the superclass directly, because going through scrollVerticallyBy would re-enter
        // the helper.
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
