package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a CoordinatorLinearLayout: dragging it up first scrolls the layout's top area away,
 * and dragging it down at the list's top brings the top area back; otherwise the list scrolls.
 */
public class CoordinatorRecyclerView extends RecyclerView {

    private CoordinatorLinearLayout coordinator;
    private float lastY;

    public CoordinatorRecyclerView(Context context) {
        super(context);
    }

    public CoordinatorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoordinatorListener(CoordinatorLinearLayout coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A press on an item reaches onTouchEvent only once the list takes the gesture over.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (coordinator != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float dy = lastY - e.getRawY();
                    lastY = e.getRawY();
                    boolean up = dy > 0 && !coordinator.isCollapsed();
                    boolean down = dy < 0 && !canScrollVertically(-1) && !coordinator.isExpanded();
                    if (up || down) {
                        coordinator.offsetBy(dy);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    coordinator.settle();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
