/*
 * Grid layout manager whose vertical scrolling goes through an OverScrollImpl bound to the same
 * RecyclerView. The constructors keep the grid settings and create that helper. scrollVerticallyBy
 * passes this manager to the helper, which can call superScrollVerticallyBy to run the grid's own
 * scrolling. The over-scroll distance and the top lock are read and set through the helper.
 */
package com.calrolin.uikit.widget.recyclerview.overscroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollGridManager extends GridLayoutManager implements OverScrollImpl.OverScrollLayoutManager {

    /**
     * Each manager creates its own helper, so over-scroll state is not shared between managers.
     */
    private OverScrollImpl overScrollImpl;

    public OverScrollGridManager(RecyclerView recyclerView, int spanCount) {
        super(recyclerView.getContext(), spanCount);

        overScrollImpl = new OverScrollImpl(recyclerView);
    }

    public OverScrollGridManager(RecyclerView recyclerView, int spanCount, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), spanCount, orientation, reverseLayout);

        overScrollImpl = new OverScrollImpl(recyclerView);
    }

    @Override
    public int getOverScrollDistance() {
        return overScrollImpl.getOverScrollDistance();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Passing this lets the helper call superScrollVerticallyBy on this manager.
        return overScrollImpl.scrollVerticallyBy(this, dy, recycler, state);
    }

    @Override
    public void setLockOverScrollTop(int lockOverScrollTop) {
        overScrollImpl.setLockOverScrollTop(lockOverScrollTop);
    }

    @Override
    public int superScrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Since scrollVerticallyBy is overridden, this is the route to the grid's own scroll
        // logic.
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
