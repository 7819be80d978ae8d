/*
 * Shows a StickerTagListFragment under a title bar and logs an open event. The fragment reference
 * is kept so that onRelease can remove the fragment and drop it. After that, further onRelease
 * calls do nothing.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.sticker4.StickerTagListFragment;

import app.content.PageActivity;

import analytics2.EventTracker;
import ui.titlebar.TitleBar;

public class StickerTagListActivity extends PageActivity {

    /**
     * Null before showTagListFragment runs and again after onRelease.
     */
    private StickerTagListFragment tagListFragment;

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig.Builder titleConfig = new TitleBar.TitleConfig.Builder();
        TitleBar.TitleConfig config = titleConfig.backgroundColor(
                        getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClicked)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.sticker_tags_title));
    }

    /**
     * Also builds the title bar, so calling it is all onCreate needs after the layout is set.
     */
    private void showTagListFragment() {
        setupTitleBar();

        tagListFragment = new StickerTagListFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, tagListFragment);
        transaction.commit();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The null check makes repeated release calls harmless; the removal is committed
        // asynchronously.
        if (tagListFragment == null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .remove(tagListFragment)
                .commit();
        tagListFragment = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // The open event is logged before the fragment is added.
        EventTracker.logEvent("StickerTagList_Open");

        showTagListFragment();
    }

    private void onBackClicked(View view) {
        finish();
    }

}
