/*
 * Shows one status detail screen. onCreate sets the layout and tries to colour the status bar,
 * then builds the title bar, places a StatusDetailFragment in the content container, and logs an
 * open event. The fragment receives the intent's "status" extra under the same key, and the
 * "portal" extra under the key "source". The title bar's close icon finishes the activity.
 */
package com.bratelio.sticker.moudle.main.status;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.content.PageActivity;

import analytics2.EventTracker;

import sticker.helper.AppInitializer;

import app.util.StatusBarUtil;

import app.status.detail.StatusDetailFragment;

import ui.titlebar.TitleBar;

import app.util.DisplayUtils;

public class StatusDetailActivity extends PageActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status_detail);
        // Any exception from status bar styling is swallowed, so a styling failure never stops the
        // title bar and fragment from being set up below.
        try {
            (statusBar = new StatusBarUtil(this)).setStatusBarColor(R.color.black);
            DisplayUtils.setLightStatusBar(this, false);
        } catch (Exception e) {}

        initContent();
        EventTracker.logEvent("StatusDetail_Open");
    }

    /**
     * Runs the title bar setup and the fragment placement before AppInitializer.initialize().
     */
    private void initContent() {
        setupTitleBar();
        openStatusFragment();
        AppInitializer.initialize();
    }


    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.transparent))
                .titleColor(getResources().getColor(R.color.white2))
                .clickListener(this::onCloseClick)
                .navIconRes(R.drawable.activity_close)
                .showTitle(true)
                .build());
    }

    private void openStatusFragment() {
        Fragment fragment = new StatusDetailFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The fragment reads its inputs from these arguments, so renaming either key here needs
        // the same change in StatusDetailFragment.
        Bundle extra = new Bundle();
        extra.putString("status", getIntent().getStringExtra("status"));
        extra.putString("source", getIntent().getStringExtra("portal"));
        fragment.setArguments(extra);

        // onCreate runs this on every creation, including recreation, so replace swaps out any
        // fragment already in fragment_content instead of stacking a second one.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    private void onCloseClick(View view) {
        finish();
    }
}
