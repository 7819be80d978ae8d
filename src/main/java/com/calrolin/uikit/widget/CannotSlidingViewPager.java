/*
 * A ViewPager whose paging by touch can be switched off as a whole or limited to one horizontal
 * drag direction. Both touch hooks bail out early with false when sliding is off or both
 * directions are off. When paging is allowed, the interceptor compares each move with the x
 * position saved at the last ACTION_DOWN and passes to the normal ViewPager handling only when the
 * drag sign matches an enabled direction.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CannotSlidingViewPager extends ViewPager {
    private static final String TAG = "CannotSlidingViewPager";

    private boolean mEnableSliding = true;
    private boolean mEnableSlidingLeft = true;
    private boolean mEnableSlidingRight = true;

    /**
     * Set only on ACTION_DOWN, so each ACTION_MOVE is measured from where the gesture began, not
     * from the previous move.
     */
    private float mLastPosX;

    public CannotSlidingViewPager(Context context) {
        super(context);
    }

    public CannotSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSliding(boolean enable) {
        mEnableSliding = enable;
    }

    public void enableSlidingLeft(boolean enable) {
        mEnableSlidingLeft = enable;
    }
    public void enableSlidingRight(boolean enable) {
        mEnableSlidingRight = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Turning off both directions counts the same as turning off sliding, so no event reaches
        // ViewPager and children keep all touches.
        if (!mEnableSliding || !(mEnableSlidingLeft || mEnableSlidingRight)) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break here: after saving the start x, the down event still goes to ViewPager
                // so it can start tracking the drag.
                mLastPosX = ev.getX();
                // fall through
            default:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved toward larger x since the down event. For
                // example, down at 100 and move at 130 gives 30, which passes only if
                // mEnableSlidingLeft is set. Down at 100 and move at 60 gives -40, which passes
                // only if mEnableSlidingRight is set.
                float diffX = ev.getX() - mLastPosX;
                if (mEnableSlidingLeft && diffX > 0) {
                    return super.onInterceptTouchEvent(ev);
                }
                if (mEnableSlidingRight && diffX < 0) {
                    return super.onInterceptTouchEvent(ev);
                }
                // Covers a disallowed direction and a diff of exactly zero, so the move stays with
                // the children.
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here means the pager consumes none of the gesture, even if it reached
        // this view directly.
        if (!mEnableSliding || !(mEnableSlidingLeft || mEnableSlidingRight)) {
            return false;
        }

        return super.onTouchEvent(ev);
    }
}
