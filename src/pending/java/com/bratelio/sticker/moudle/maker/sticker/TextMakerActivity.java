/*
 * Hosts a TextEditorFragment inside the maker_layout container. On create it sets the layout and,
 * on notched devices, pads the container's top by the status bar height. It then adds the
 * fragment, registers with ActivityTracker and logs an open event. It reports resume to the
 * tracker and unregisters on destroy.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;

import tracking.ActivityTracker;
import app.analytics3.Analytics;
import app.core.DeviceUtils;
import app.AppContextHolder;
import com.calrolin.common.utils.ScreenUtils;
import texteditor.TextEditorFragment;
import app.core.BaseActivity;

public class TextMakerActivity extends BaseActivity {

    private void showTextFragment() {
        TextEditorFragment textEditorFragment = new TextEditorFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // replace swaps out any fragment already in the container; commit runs the transaction
        // asynchronously.
        fragmentTransaction.replace(R.id.maker_layout, textEditorFragment);
        fragmentTransaction.commit();
    }

    private void setupContentLayout() {

        if(DeviceUtils.hasNotch()){
            findViewById(R.id.maker_layout).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }

        showTextFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_maker);
        setupContentLayout();
        ActivityTracker.register(this);
        Analytics.logEvent(AppContextHolder.getContext(), "TextMaker", "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call made in onCreate.
        ActivityTracker.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.activityResumed(this);
    }
}
