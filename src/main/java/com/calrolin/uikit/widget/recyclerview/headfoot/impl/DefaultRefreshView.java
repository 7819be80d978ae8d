/*
 * Pull-to-refresh header: a text line reports the refresh state, and in the normal state it
 * reports how long ago the last refresh finished. init inflates the layout, colours the pulse
 * indicator and stores the current time as the first refresh time. onStateChange updates text and
 * indicator for four states, and on LOAD_FINISH it resets that time so later normal states measure
 * from it. calculatTimeGap turns the stored time into a minutes, hours or days string.
 */
package com.calrolin.uikit.widget.recyclerview.headfoot.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallPulseIndicator;
import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.headfoot.RefreshView;

import exposure.ExposureTracker;

public class DefaultRefreshView extends RefreshView {

    private AVLoadingIndicatorView mProgressBar;
    private TextView mTextView;

    private String mNormalText;
    /**
     * Wall-clock milliseconds, written only in init and on LOAD_FINISH.
     */
    private long mLastRefreshTime;
    private static final String TAG = "UI.LastTimeRefreshView";

    public DefaultRefreshView(@NonNull Context context) {
        super(context);
        init();
    }

    public DefaultRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.n, this);
        mProgressBar = findViewById(R.id.J);
        mProgressBar.setIndicator(new BallPulseIndicator());
        // ARGB literal; the leading ff makes the colour fully opaque.
        mProgressBar.setIndicatorColor(0xffe62f17);

        mTextView = findViewById(R.id.R);

        mNormalText = getResources().getString(R.string.n);
        mTextView.setText(mNormalText);
        // The indicator stays invisible until a LOADING state shows it.
        mProgressBar.setVisibility(View.INVISIBLE);
        mLastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Only NORMAL, READY, LOADING and LOAD_FINISH have cases; any other state leaves the text and
     * indicator as they were.
     */
    @Override
    protected void onStateChange(LoadState newState, LoadState oldState) {
        switch (newState){
            case STATE_NORMAL:
                // The text can be null when the gap is over 1000 days.
                mTextView.setText(calculatTimeGap(mLastRefreshTime));
                // ExposureTracker.show is called only when the text is not currently shown.
                if (!mTextView.isShown()) {
                    ExposureTracker.show(mTextView, null);
                }
                mProgressBar.hide();
                break;
            case STATE_READY:
                mTextView.setText(R.string.o);
                mProgressBar.hide();
                break;
            case STATE_LOADING:
                mTextView.setText(R.string.m);
                mProgressBar.smoothToShow();
                break;
            case STATE_LOAD_FINISH:
                // The timestamp is reset before the text changes, so the next NORMAL state starts
                // counting from this finish.
                mLastRefreshTime = System.currentTimeMillis();
                ExposureTracker.animate(mTextView, 500, null);
                mTextView.setText(R.string.l);
                mProgressBar.smoothToHide();
                break;
        }
    }

    // Text describing how long ago the last refresh happened; null if more than 1000 days
    private String calculatTimeGap(long lastRefreshTime) {
        String text = null;
        long curTime = System.currentTimeMillis();
        long timeGap = curTime - lastRefreshTime;
        // Integer division truncates, e.g. 7,500,000 ms gives 125 minutes, which fails the minutes
        // test and gives 2 in the hours branch.
        long minuteGap = timeGap/1000/60;
        if (minuteGap == 0) {
            text = getResources().getString(R.string.i);
        } else if(minuteGap < 60) {
            text = getResources().getString(R.string.j, minuteGap);
        } else if (minuteGap /60 < 24) {
            text = getResources().getString(R.string.h, minuteGap/60);
        } else if (minuteGap /60/24 > 1000) {
            text = null;
        }else {
            // 3,000 minutes gives 50 hours and 2 days, so R.string.g is used; exactly 1 day
            // selects R.string.k. 1000 days still reaches this branch, and only more than 1000
            // returns null.
            text = getResources().getString((minuteGap/60/24) == 1 ? R.string.k : R.string.g, minuteGap/60/24);
        }
        return text;
    }

}
