/*
 * Hosts the sticker-box screen: a title bar with a back arrow and an edit text item, and a
 * PackBoxFragment placed in fragment_content. Tapping the edit item asks the fragment to toggle
 * edit mode. The item is then relabelled from the mode the fragment returns, so the label follows
 * the fragment's state and not a count of taps.
 */
package com.bratelio.sticker.moudle.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.content.PageActivity;
import ui.titlebar.TitleBar;

/**
 * 表情盒子
 */

public class PackBoxActivity extends PageActivity {

    /**
     * Kept so the title bar's edit item can reach the fragment; showBoxFragment sets it.
     */
    private PackBoxFragment boxFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
    }

    private void initViews() {
        setupTitleBar();
        showBoxFragment();
    }

    private void showBoxFragment() {
        boxFragment = new PackBoxFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so the field refers to the
        // fragment that is shown.
        transaction.replace(R.id.fragment_content, boxFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        TitleBar.TextMenuItem editItem = new TitleBar.TextMenuItem(this, getString(R.string.menu_edit));
        editItem.applyColor(getResources().getColor(R.color.colorAccentDarkMore));
        editItem.setClickListener(v -> updateEditItem(editItem, v));

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig titleConfig = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .addRightMenu(editItem)
                .clickListener(this::onBackClicked)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build();

        titleBar.setConfig(titleConfig);
        titleBar.setTitle(getString(R.string.main_box));
    }

    private void updateEditItem(TitleBar.TextMenuItem item, View v) {
        // Guards against a tap that comes before showBoxFragment has set the field.
        if (boxFragment == null)  {
            return;
        }
        // Returns false while the fragment has no adapter, which leaves the label as edit. Once
        // packs have loaded, the first tap returns true and shows the cancel text, and the next
        // tap returns false and restores edit.
        boolean editMode = boxFragment.toggleEditMode();
        if (editMode) {
            item.createView().setText(R.string.common_operate_cancel);
        } else {
            item.createView().setText(R.string.menu_edit);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }
}
