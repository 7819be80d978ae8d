/*
 * Lets a WebView hand a downward pull at its top edge to a parent SwipeRefreshLayout. overScrollBy
 * records whether the last scroll moved toward the top, and onOverScrolled records a clamp on the
 * vertical edge. During a move, onTouchEvent combines both and re-sends the move as a down event
 * to itself and to a SwipeRefreshLayout parent, so the parent can start its pull. A finger moving
 * above its down position clears that state, and the optional listener hears on each move whether
 * the hand-off has happened.
 */
package web;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshWebView extends WebView {
    /**
     * Set when a vertical scroll is clamped at an edge, and cleared when the finger moves above
     * its down position.
     */
    private boolean overScrolledY = false;
    private float lastTouchY = 0;
    /**
     * Limits the re-sent down event to one for each pull.
     */
    private boolean dispatched = false;
    /**
     * True when the last overScrollBy delta was negative, which means scrolling toward the top.
     */
    private boolean scrolledUp = false;
    private ScrollListener scrollListener;

    public RefreshWebView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY){
            overScrolledY = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is compared with the down position, not with the last move; with a down
                // at y=300, for example, a move at y=280 resets the state.
                if (event.getY() - lastTouchY < 0){
                    overScrolledY = false;
                    dispatched = false;
                }
                // Re-send a down event so the parent refresh layout can take over the pull
                if (overScrolledY && !dispatched && scrolledUp) {
                    dispatched = true;
                    // A copy is sent, so the original move still reaches super.onTouchEvent
                    // unchanged; the copy is recycled after both dispatches.
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    motionEvent.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(motionEvent);
                    if (getParent() instanceof SwipeRefreshLayout) {
                        ((SwipeRefreshLayout) getParent()).dispatchTouchEvent(motionEvent);
                    }
                    motionEvent.recycle();
                }
                if (scrollListener != null)
                    scrollListener.onOverScroll(dispatched);
                break;
        }
        // Every event still reaches the WebView's own touch handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        scrolledUp = deltaY < 0;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }

    public interface ScrollListener{
        void onOverScroll(boolean overScroll);
    }
}
