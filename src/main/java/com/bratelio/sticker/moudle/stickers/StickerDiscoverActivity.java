/*
 * Shows a StickerTabFragment in discover_layout under a title bar with an accent background, a
 * white title and a back arrow that finishes the screen.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.sticker4.StickerTabFragment;

import app.content.PageActivity;

import ui.titlebar.TitleBar;

public class StickerDiscoverActivity extends PageActivity {

    /**
     * Set in setupTitleBar; it is not read anywhere else in this class.
     */
    private CustomTitleBar titleBar;

    private void showDiscoverFragment() {

        StickerTabFragment discoverFragment = new StickerTabFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.discover_layout, discoverFragment);
        transaction.commit();

    }

    private void setupTitleBar() {
        titleBar = findViewById(R.id.main_title);

        TitleBar.TitleConfig.Builder builder = new TitleBar.TitleConfig.Builder();
        // Unlike the other title bars here, this one uses the accent color, a white title, the
        // back icon and showBack(true).
        TitleBar.TitleConfig config = builder.backgroundColor(getResources().getColor(R.color.colorAccent))
                .titleColor(getResources().getColor(R.color.white))
                .clickListener(this::onBackClicked)
                .navIconRes(R.drawable.back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.discover));
    }

    private void setupViews() {
        setupTitleBar();
        showDiscoverFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because setupViews finds main_title and discover_layout by
        // id.
        setContentView(R.layout.activity_sticker_discover);
        setupViews();
    }

    private void onBackClicked(View view) {
        finish();
    }
}
