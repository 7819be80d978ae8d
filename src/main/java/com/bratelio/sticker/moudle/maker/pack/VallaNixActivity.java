/*
 * Hosts a pack-editing fragment below a title bar. start and startWithExtras launch it. onCreate
 * reads an optional StickerPack from the intent, pads the container below the status bar when
 * enabled, sets up the title bar, attaches or reuses the fragment, and logs whether the screen
 * opened as new or edit. After the fragment is in place, back presses are handed to it.
 */
package com.bratelio.sticker.moudle.maker.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.analytics3.Analytics;
import app.core.BaseActivity;
import app.selection.VallaNixFragment;
import analytics2.EventTracker;
import ui.titlebar.TitleBar;

import java.util.Map;

import app.util.StatusBarUtil;

/**
 * Shows VallaNixFragment in new-pack mode or edit mode. Edit mode applies when a "sticker_pack"
 * parcelable extra is present.
 */
public class VallaNixActivity extends BaseActivity {
    private VallaNixFragment editFragment;

    private void showEditFragment(StickerPack pack) {
        // On recreation the restored fragment is reused and the pack passed in is ignored, since
        // the fragment already has its first arguments.
        if (getSupportFragmentManager().findFragmentById(R.id.edit_layout) instanceof VallaNixFragment) {
            editFragment = (VallaNixFragment) getSupportFragmentManager().findFragmentById(R.id.edit_layout);
            return;
        }
        editFragment = new VallaNixFragment();
        Bundle args = new Bundle();
        // For a new pack setArguments is never called, so the fragment's getArguments returns
        // null.
        if (pack != null) {
            args.putBoolean("edit_mode", true);
            // Only the pack identifier is passed, not the parcelable pack itself.
            args.putString("edit_pack_id", pack.getIdentifier());
            editFragment.setArguments(args);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.edit_layout, editFragment);
        ft.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        // The back arrow is hidden, and the title is always the app name whatever the mode.
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .showBack(false)
                .build());
        titleBar.setTitle(getString(R.string.app_name));
    }

    private void initViews(StickerPack pack) {

        if (StatusBarUtil.isEnabled()) {
            View container = findViewById(R.id.edit_layout);
            container.setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }

        setupTitleBar();
        showEditFragment(pack);
    }

    public static void start(Context context) {
        startWithExtras(context, null);
    }

    /**
     * Each map entry becomes a Parcelable extra under its key, so including a "sticker_pack" entry
     * opens edit mode. A null map gives a plain launch in new mode.
     */
    public static void startWithExtras(Context context, Map<String, Parcelable> extras) {
        Intent intent = new Intent(context, VallaNixActivity.class);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // showEditFragment always assigns editFragment during onCreate, so from then on every back
        // press goes to the fragment and super is not called. Closing the screen is then left to
        // the fragment.
        if (editFragment != null) {
            editFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_edit);
        StickerPack pack = getIntent().getParcelableExtra("sticker_pack");
        initViews(pack);
        // The mode label follows the same check that decides edit mode, so the logged value
        // matches the fragment's arguments.
        String mode = pack == null ? "new" : "edit";
        EventTracker.logEventWithParams("VallaNix_Open", Analytics.newParams().put("mode", mode).build());
    }
}
