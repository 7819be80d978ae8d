package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout whose top area (setupHeights: its height, and the height of the strip at its
 * bottom that stays on screen) scrolls away when the list below is dragged up, and comes back when
 * the list is dragged down from its top. State 0: the top area is fully shown; state 1: it is
 * scrolled away. A drag that ends half way settles on the nearer state.
 */
public class CoordinatorLinearLayout extends LinearLayout {

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    public static final int STATE_EXPANDED = 0;
    public static final int STATE_COLLAPSED = 1;

    private int maxOffset;
    private int state = STATE_EXPANDED;
    private OnStateChangedListener listener;

    public CoordinatorLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CoordinatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** topHeight: the part that can scroll away; tabHeight: the strip of it that stays visible. */
    public void setupHeights(int topHeight, int tabHeight) {
        maxOffset = Math.max(0, topHeight - tabHeight);
    }

    public void setOnStateChanged(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean isExpanded() {
        return getScrollY() <= 0;
    }

    public boolean isCollapsed() {
        return getScrollY() >= maxOffset;
    }

    /** Moves the top area by dy pixels (positive: up), within its range. */
    public void offsetBy(float dy) {
        int target = Math.max(0, Math.min(maxOffset, Math.round(getScrollY() + dy)));
        scrollTo(0, target);
    }

    /** Snaps to the nearer state after a drag. */
    public void settle() {
        if (getScrollY() <= 0 || getScrollY() >= maxOffset) {
            updateState(getScrollY() <= 0 ? STATE_EXPANDED : STATE_COLLAPSED);
        } else if (getScrollY() < maxOffset / 2) {
            resetScroll();
        } else {
            scrollTo(0, maxOffset);
            updateState(STATE_COLLAPSED);
        }
    }

    /** Shows the whole top area again. */
    public void resetScroll() {
        scrollTo(0, 0);
        updateState(STATE_EXPANDED);
    }

    private void updateState(int newState) {
        if (state == newState) return;
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
