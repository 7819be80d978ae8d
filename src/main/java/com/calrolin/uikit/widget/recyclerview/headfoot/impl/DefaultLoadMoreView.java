/*
 * Footer for a list that loads more items: it builds its own children and then shows or hides them
 * whenever the inherited state changes. init inflates the layout, gives the indicator a pulse
 * animation and colour, and starts with both the text and the indicator hidden. onStateChange maps
 * each LoadState to a text, a clickable flag, a background and indicator visibility. A tap on the
 * text, when it is clickable, calls the inherited setState with STATE_LOADING, so the same footer
 * offers loading, retry and end-of-list feedback.
 */
package com.calrolin.uikit.widget.recyclerview.headfoot.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallPulseIndicator;
import com.calrolin.uikit.widget.recyclerview.LoadState;
import com.calrolin.uikit.widget.recyclerview.headfoot.LoadMoreView;

public class DefaultLoadMoreView extends LoadMoreView {

    private TextView textView;
    private AVLoadingIndicatorView progressBar;

    public DefaultLoadMoreView(@NonNull Context context) {
        super(context);
        init();
    }

    public DefaultLoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultLoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super, so textView and progressBar are assigned before any
     * state change can reach onStateChange. The minimum height is 48 times the screen density,
     * e.g. density 2.0 gives 96 px.
     */
    private void init() {
        // 48dp minimum height
        setMinimumHeight((int) (getContext().getResources().getDisplayMetrics().density * 48));
        LayoutInflater.from(getContext()).inflate(R.layout.m, this);

        textView = findViewById(R.id.Q);
        progressBar = findViewById(R.id.J);
        // The indicator gets its animation before its colour is applied.
        progressBar.setIndicator(new BallPulseIndicator());
        progressBar.setIndicatorColor(getResources().getColor(R.color.d));

        // Taps only matter while the current state has left the text clickable; LOADING, NO_MORE
        // and EMPTY turn that off.
        textView.setOnClickListener(view -> setState(LoadState.STATE_LOADING));
        progressBar.hide();
        // INVISIBLE rather than GONE keeps the text's layout space, so the footer keeps its size
        // while only the indicator shows.
        textView.setVisibility(INVISIBLE);
    }

    /**
     * Each case sets clickability, visibility and indicator state itself, so the result does not
     * depend on oldState.
     */
    @Override
    protected synchronized void onStateChange(LoadState newState, LoadState oldState) {
        switch (newState){
            case STATE_NORMAL:
            // NORMAL and LOAD_FINISH share one branch: the same clickable text and background.
            case STATE_LOAD_FINISH: {
                textView.setClickable(true);
                textView.setText(R.string.f);
                textView.setVisibility(VISIBLE);
                textView.setBackgroundResource(R.drawable.J);
                progressBar.smoothToHide();
                break;
            }
            case STATE_LOADING:{
                textView.setText(R.string.d);
                textView.setClickable(false);
                textView.setVisibility(INVISIBLE);
                progressBar.smoothToShow();
                break;
            }
            case STATE_READY: {
                textView.setClickable(true);
                textView.setText(R.string.f);
                textView.setBackgroundResource(R.drawable.J);
                textView.setVisibility(VISIBLE);
                progressBar.hide();
                break;
            }
            case STATE_NO_MORE: {
                textView.setText(R.string.e);
                textView.setClickable(false);
                // NO_MORE is the only branch that replaces the drawable background, with a fully
                // transparent colour; the other branches that show text set the drawable again.
                textView.setBackgroundColor(Color.parseColor("#00000000"));
                textView.setVisibility(VISIBLE);
                progressBar.hide();
                break;
            }
            case STATE_LOAD_FAIL: {
                textView.setClickable(true);
                textView.setText(R.string.c);
                textView.setVisibility(VISIBLE);
                textView.setBackgroundResource(R.drawable.J);
                progressBar.hide();
                break;
            }
            // EMPTY hides both children and leaves the background as the last state set it.
            case STATE_EMPTY: {
                textView.setVisibility(INVISIBLE);
                textView.setClickable(false);
                progressBar.hide();
                break;
            }
        }
    }
}
