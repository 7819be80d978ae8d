/*
 * Implements a skip button that counts down whole seconds, driven by a Handler that posts messages
 * with what = 1. setSkipDuration sets the count, shows it and schedules the first tick. Each tick
 * subtracts one, updates the text and schedules the next tick, until the count drops below zero
 * and the view is marked finished. stopCountdown and startCountdown pause and resume the countdown
 * by removing or reposting the pending tick.
 */
package com.bratelio.sticker.moudle.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.style.sticker.R;

import util.ContextStateChecker;

public class FlashSkipView extends LinearLayout {
    private TextView timeView;
    /**
     * Starts at -1, so startCountdown posts nothing until a duration is set; it returns to -1 once
     * the countdown ends.
     */
    private int remainingSeconds = -1;
    private boolean finished = false;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once the context is destroyed, the view counts as finished and its pending ticks are
            // dropped, so the view is not updated after that.
            if (ContextStateChecker.isDestroyed(getContext())) {
                finished = true;
                countdownHandler.removeMessages(msg.what);
                return;
            }
            switch (msg.what) {
                case 1:
                    remainingSeconds -= 1;
                    // For example, 3000 ms gives 3: the ticks show 2, 1 and 0, then the fourth
                    // tick reaches -1 and sets finished without posting another tick.
                    if (remainingSeconds < 0) {
                        finished = true;
                    } else {
                        timeView.setText(String.valueOf(remainingSeconds));
                        Message next = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(next, 1000);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public FlashSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View child = inflate(getContext(), R.layout.flash_skip_layout, this);
        timeView = child.findViewById(R.id.flash_ad_time);
        int commonDimen = (int) getResources().getDimension(R.dimen.common_10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPaddingRelative(commonDimen, commonDimen, commonDimen + (int) getResources().getDimension(R.dimen.common_3), commonDimen);
        } else {
            setPadding(commonDimen, commonDimen, commonDimen + (int) getResources().getDimension(R.dimen.common_3), commonDimen);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public int getDuration() {
        return remainingSeconds;
    }

    public void stopCountdown() {
        countdownHandler.removeMessages(1);
    }

    public void startCountdown() {
        // Resumes only while seconds remain.
        if (remainingSeconds >= 0) {
            Message next = countdownHandler.obtainMessage(1);
            countdownHandler.sendMessageDelayed(next, 1000);
        }
    }

    public void setSkipDuration(long millisecond) {
        // Integer division drops the remainder, so 2500 ms becomes 2 seconds.
        long sec = millisecond / 1000L;
        remainingSeconds = (int) sec;
        timeView.setText(String.valueOf(remainingSeconds));
        Message next = countdownHandler.obtainMessage(1);
        countdownHandler.sendMessageDelayed(next, 1000);
    }
}
