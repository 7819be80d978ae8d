/*
 * Opens VallaNixFragment in edit mode for one pack. The intent's "pack_id" is forwarded as
 * "edit_pack_id", and "from_anim" is forwarded under the same name. The fragment sits in the
 * shared fragment_content container under a title bar whose only control is back.
 */
package com.bratelio.sticker.editor.photo;

import app.selection.VallaNixFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.AppContext;

import app.core.BaseActivity;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

/**
 * Shows the pack editor (VallaNixFragment, edit mode) for the pack named in the intent. This screen has only a back action.
 */
public class PhotoPackActivity extends BaseActivity {

    private void showPackFragment() {
        Fragment packFragment = new VallaNixFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit_mode", true);
        // A missing "pack_id" extra is forwarded as null.
        bundle.putString("edit_pack_id", getIntent().getStringExtra("pack_id"));
        // Defaults to false when the intent lacks the extra.
        bundle.putBoolean("from_anim", getIntent().getBooleanExtra("from_anim", false));
        packFragment.setArguments(bundle);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, packFragment);
        tx.commit();
    }

    private void setupTitleBar() {
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClick)
                .navIconRes(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.add_to_whatsapp));
    }

    private void init() {
        setupTitleBar();
        showPackFragment();
    }

    /**
     * The back icon goes through onBackPressed, so it behaves the same as the system back key.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // Runs after setContentView, because setupTitleBar looks up the title bar in that layout.
        init();

        Analytics.logEvent(AppContext.getContext(), "PhotoPack", "Open");
    }
}
