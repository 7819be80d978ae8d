/*
 * Hosts a DesignerFragment under a title bar and logs an open event. Both the hardware back key
 * and the title-bar arrow go through onBackPressed, which first asks the fragment whether it takes
 * the back press. Only when it does not is the activity closed.
 */
package com.bratelio.sticker.moudle.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.util2.Logger;

import app.content.PageActivity;

import app.designer.DesignerFragment;
import app.designer.BaseDesignerFragment;

import analytics2.EventTracker;
import ui.titlebar.TitleBar;

public class PresetActivity extends PageActivity {

    /**
     * Kept so back presses can be offered to the fragment; it is null until showDesignerFragment
     * runs, and then back behaves normally.
     */
    private BaseDesignerFragment designerFragment;

    /**
     * Exceptions from starting the activity are logged and swallowed. setFlags replaces all flags,
     * which here only matters for the fresh Intent.
     */
    public static void open(Context context, String portal) {
        try {
            Intent intent = new Intent(context, PresetActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("PresetActivity", "openDesigner ", e);
        }
    }

    private void showDesignerFragment() {
        designerFragment = new DesignerFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, designerFragment);
        ft.commit();
    }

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
        titleBar.setTitle(getString(R.string.designer_title));
    }

    private void setupViews() {
        setupTitleBar();
        showDesignerFragment();
    }

    @Override
    public void onBackPressed() {
        // When isBackEnabled returns true the press is consumed and the activity stays open;
        // otherwise the default back handling runs.
        if (designerFragment != null) {
            if (designerFragment.isBackEnabled()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before setupViews, because it looks up title_bar and
        // fragment_content by id.
        setContentView(R.layout.activity_common);
        setupViews();

        EventTracker.logEvent("Preset_Design_Open");
    }

    /**
     * Routes the arrow through onBackPressed so the fragment gets the same chance to consume it as
     * the hardware back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
