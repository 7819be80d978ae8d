package com.calrolin.uikit.widget.recyclerview.overscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Over-scroll at the top of a list for the layout managers of this package: dragging down past
 * the first item pulls the content down (at half the finger's distance); the distance is kept as
 * a negative number and shown by translating the list. Scrolling back up takes the pull back
 * first. When the drag ends the pull springs back to the locked distance (0 unless a refresh
 * header holds the list open).
 */
public class OverScrollImpl {

    public interface OverScrollLayoutManager {
        /** Negative while the top is pulled down, else 0. */
        int getOverScrollDistance();

        void setLockOverScrollTop(int lockOverScrollTop);

        int superScrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state);
    }

    private final RecyclerView recyclerView;
    private int overScrollDistance;
    private int lockOverScrollTop;

    public OverScrollImpl(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    settle();
                }
            }
        });
    }

    public int getOverScrollDistance() {
        return overScrollDistance;
    }

    public void setLockOverScrollTop(int lockOverScrollTop) {
        this.lockOverScrollTop = Math.max(0, lockOverScrollTop);
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            settle();
        }
    }

    public int scrollVerticallyBy(OverScrollLayoutManager manager, int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        if (overScrollDistance < 0 && dy > 0) {
            // give back the pull first
            int back = Math.min(dy, -overScrollDistance);
            apply(overScrollDistance + back);
            int rest = dy - back;
            return back + (rest > 0 ? manager.superScrollVerticallyBy(rest, recycler, state) : 0);
        }
        int scrolled = manager.superScrollVerticallyBy(dy, recycler, state);
        int left = dy - scrolled;
        if (left < 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            apply(overScrollDistance + left / 2);
            return dy;
        }
        return scrolled;
    }

    private void settle() {
        if (overScrollDistance != -lockOverScrollTop) {
            apply(-lockOverScrollTop);
        }
    }

    private void apply(int distance) {
        overScrollDistance = Math.min(0, distance);
        recyclerView.setTranslationY(-overScrollDistance);
    }
}
