package com.calrolin.uikit.widget.recyclerview.headfoot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.PullRefreshLoadRecyclerView;

/**
 * Header or footer of a PullRefreshLoadRecyclerView that shows a LoadState. setState asks the
 * listener first (it may refuse the change), then redraws through onStateChange and reports it.
 * Setting the current state again redraws it.
 */
public abstract class HeadFootView extends FrameLayout {

    private LoadState state = LoadState.STATE_NORMAL;
    protected PullRefreshLoadRecyclerView host;

    public HeadFootView(@NonNull Context context) {
        super(context);
    }

    public HeadFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadFootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState newState) {
        LoadState old = state;
        if (interceptStateChange(old, newState)) {
            return;
        }
        state = newState;
        onStateChange(newState, old);
        notifyStateChange(newState);
    }

    /** Redraws for the new state. */
    protected abstract void onStateChange(LoadState newState, LoadState oldState);

    protected abstract boolean interceptStateChange(LoadState lastState, LoadState currentState);

    protected abstract void notifyStateChange(LoadState newState);

    public void bindWith(PullRefreshLoadRecyclerView host) {
        this.host = host;
    }

    public void unBind() {
        host = null;
    }
}
