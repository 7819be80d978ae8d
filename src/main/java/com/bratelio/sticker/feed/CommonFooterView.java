/*
 * Stacks a loading indicator, a message text and a store link at the centre of a FrameLayout, and
 * show makes at most one of them visible. setState stores the state, picks the child, and fires
 * load requests and action reports as it goes. Every event goes to both the FeedAdapter-style
 * listener and the standalone callback, whichever are set. updateFooterDelayed and
 * onDetachedFromWindow share the one delayedUpdate runnable.
 */
package com.bratelio.sticker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

/**
 * Footer row of a feed. States (FeedAdapter.setFooterState): 0 none, 1 more to load, 2 loading,
 * 3 failed, 4 no more, 5 empty. In state 1 a loadable footer asks for the next page as soon as it
 * is shown; otherwise it shows a "load more" text to tap. State 3 shows a retry text. State 4
 * shows the store link: showing it reports ACTION_STORE_SHOWN, tapping it ACTION_STORE_CLICK.
 */
public class CommonFooterView extends FrameLayout {

    /**
     * These use the same numbers as FeedAdapter's footer modes; STATE_NONE, STATE_EMPTY and any
     * unknown value all show nothing.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_MORE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NO_MORE = 4;
    public static final int STATE_EMPTY = 5;

    /**
     * These codes are passed to listener.onAction.
     */
    public static final int ACTION_STORE_CLICK = 1;
    public static final int ACTION_MORE_SHOWN = 2;
    public static final int ACTION_STORE_SHOWN = 3;

    private static final long DELAYED_UPDATE_MS = 1000;

    /** Same callbacks as BindableViewHolder.Listener. */
    public interface Listener extends BindableViewHolder.Listener {
    }

    /** Callbacks for a footer used outside a FeedAdapter. */
    public interface Callback {
        /**
         * Called on every load request, whether it is automatic in state 1 or comes from a tap on
         * the text.
         */
        void onLoadMoreRequested();

        /**
         * Called when the store link is tapped.
         */
        void onGpLoadMoreRequested();

        /**
         * Called each time state 4 is entered.
         */
        void onLoadMoreHidden();
    }

    private final AVLoadingIndicatorView loading;
    private final TextView text;
    private final TextView storeLink;
    private BindableViewHolder.Listener listener;
    private Callback callback;
    private boolean loadable = true;
    private int state = STATE_NONE;
    private final Runnable delayedUpdate = () -> setState(STATE_NO_MORE);

    public CommonFooterView(Context context) {
        this(context, null);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.feed_footer_height));

        loading = new AVLoadingIndicatorView(context);
        loading.setIndicatorColor(getResources().getColor(R.color.feed_footer_indicator));
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.feed_footer_text));
        // One handler serves both labels: a tap on "load more" or on retry asks for the next page,
        // and the state stays as it was until setState is called.
        text.setOnClickListener(v -> requestLoadMore());
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        storeLink = new TextView(context);
        storeLink.setGravity(Gravity.CENTER);
        storeLink.setText(R.string.feed_footer_store);
        storeLink.setTextColor(getResources().getColor(R.color.feed_footer_link));
        storeLink.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(ACTION_STORE_CLICK);
            }
            if (callback != null) {
                callback.onGpLoadMoreRequested();
            }
        });
        addView(storeLink, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The footer starts with nothing shown, matching the initial STATE_NONE.
        show(null);
    }

    public void setListener(BindableViewHolder.Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether state 1 loads the next page by itself (true) or waits for a tap on "load more". */
    public void setLoadable(boolean loadable) {
        // This is read only when state 1 is next set; the current view is not redrawn.
        this.loadable = loadable;
    }

    public void setNoMore(boolean noMore) {
        setState(noMore ? STATE_NO_MORE : STATE_MORE);
    }

    /** Shows the loading state, then the no-more state (store link) a moment later. */
    public void updateFooterDelayed() {
        setState(STATE_LOADING);
        // Removing the pending runnable first restarts the timer: calls at 0 ms and 500 ms switch
        // to state 4 once, at 1500 ms.
        removeCallbacks(delayedUpdate);
        postDelayed(delayedUpdate, DELAYED_UPDATE_MS);
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_MORE:
                // Each entry into state 1 here requests a load again; nothing suppresses repeats.
                if (loadable) {
                    show(loading);
                    requestLoadMore();
                } else {
                    text.setText(R.string.feed_footer_load_more);
                    show(text);
                    if (listener != null) {
                        listener.onAction(ACTION_MORE_SHOWN);
                    }
                }
                break;
            case STATE_LOADING:
                show(loading);
                break;
            case STATE_FAILED:
                text.setText(R.string.feed_footer_retry);
                show(text);
                break;
            case STATE_NO_MORE:
                // Reports are sent on every entry, so setting state 4 twice reports twice.
                show(storeLink);
                if (listener != null) {
                    listener.onAction(ACTION_STORE_SHOWN);
                }
                if (callback != null) {
                    callback.onLoadMoreHidden();
                }
                break;
            default:
                show(null);
                break;
        }
    }

    private void requestLoadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
        if (callback != null) {
            callback.onLoadMoreRequested();
        }
    }

    /** Shows one of the three children (none for null). */
    private void show(View child) {
        // The indicator is shown and hidden through its own methods, while the two texts are
        // toggled between VISIBLE and GONE.
        if (child == loading) {
            loading.show();
        } else {
            loading.hide();
        }
        text.setVisibility(child == text ? VISIBLE : GONE);
        storeLink.setVisibility(child == storeLink ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This drops a pending switch to state 4 so it cannot run after the view leaves the
        // window.
        removeCallbacks(delayedUpdate);
        super.onDetachedFromWindow();
    }
}
