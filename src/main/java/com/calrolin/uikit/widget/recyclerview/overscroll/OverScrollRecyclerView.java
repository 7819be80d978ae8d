/*
 * RecyclerView that accepts only layout managers with over-scroll support and feeds their
 * over-scroll distance into its vertical scroll offset and range. setLayoutManager swaps a plain
 * grid or linear manager for the matching over-scroll manager and rejects other types. The two
 * compute methods read the distance from the current manager, using 0 for any other manager.
 */
package com.calrolin.uikit.widget.recyclerview.overscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollRecyclerView extends RecyclerView {
    public OverScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public OverScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeVerticalScrollOffset() {
        final int overScrollDistance;
        // A manager without over-scroll support counts as a distance of 0, so offset and range
        // stay unchanged.
        if (getLayoutManager() instanceof OverScrollImpl.OverScrollLayoutManager) {
            OverScrollImpl.OverScrollLayoutManager manager = (OverScrollImpl.OverScrollLayoutManager) getLayoutManager();
            overScrollDistance = manager.getOverScrollDistance();
        } else {
            overScrollDistance = 0;
        }
        // A positive distance leaves the offset alone; otherwise it is subtracted, e.g. base 0 and
        // distance -30 give 30.
        if (overScrollDistance > 0) {
            return super.computeVerticalScrollOffset();
        } else {
            return super.computeVerticalScrollOffset() - overScrollDistance;
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        final int overScrollDistance;
        if (getLayoutManager() instanceof OverScrollImpl.OverScrollLayoutManager) {
            OverScrollImpl.OverScrollLayoutManager manager = (OverScrollImpl.OverScrollLayoutManager) getLayoutManager();
            overScrollDistance = manager.getOverScrollDistance();
        } else {
            overScrollDistance = 0;
        }
        // The range grows by the absolute distance, e.g. base 1000 and distance -30 give 1030.
        return super.computeVerticalScrollRange() + Math.abs(overScrollDistance);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Null and managers that already support over-scroll pass through unchanged.
        if (layout != null && !(layout instanceof OverScrollImpl.OverScrollLayoutManager)) {
            // Grid is tested first because GridLayoutManager extends LinearLayoutManager. Only
            // span count, orientation and reverse layout are copied to the new manager.
            if (layout instanceof GridLayoutManager) {
                GridLayoutManager originManager = (GridLayoutManager) layout;
                layout = new OverScrollGridManager(this, originManager.getSpanCount(), originManager.getOrientation(), originManager.getReverseLayout());
            } else if (layout instanceof LinearLayoutManager) {
                LinearLayoutManager originManager = (LinearLayoutManager) layout;
                layout = new OverScrollLinearLayoutManager(this, originManager.getOrientation(), originManager.getReverseLayout());
            } else {
                // Every other manager type is rejected here.
                throw new IllegalArgumentException("LayoutManager " + layout + " should be subclass of: " + OverScrollImpl.OverScrollLayoutManager.class.getName());
            }
        }
        super.setLayoutManager(layout);
    }
}
