/*
 * Lets the user cut out part of a chosen photo before it goes to the sticker maker. launch passes
 * the photo URI as the "photo_url" extra, and onCreate hands it to a CutFragment through that
 * fragment's arguments. The fragment reports back through a listener: processing start and end
 * disable and enable the "next" title item, and a result opens the sticker maker with the cut
 * image, or with the source image if there is no cut, then finishes. Pressing "next" skips the cut
 * and sends the source image on directly.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.analytics3.Analytics;

import app.AppContext;

import app.core.BaseActivity;

import ui.titlebar.TitleBar;

public class PhotoCutActivity extends BaseActivity {

    private String photoUrl;
    private CutFragment cutFragment;
    private TitleBar.TextMenuItem nextButton;

    /**
     * A null uri makes toString throw, and the catch drops the launch silently, as it does for any
     * failure to start.
     */
    public static void launch(Activity activity, Uri uri) {
        try {
            Intent intent = new Intent(activity, PhotoCutActivity.class);
            intent.putExtra("photo_url", uri.toString());
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back first, for example to undo a cut step; only an unconsumed
        // press closes the activity.
        if (cutFragment == null || !cutFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // Passed on unchecked; a launch without the extra gives the fragment a null "photo_url".
        photoUrl = getIntent().getStringExtra("photo_url");
        setupViews();

        Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Open");
    }

    private void setupViews() {
        setupTitleBar();
        setupCutFragment();
    }

    private void setupTitleBar() {
        nextButton = new TitleBar.TextMenuItem(this, getString(R.string.next));
        nextButton.applyColor(getResources().getColor(R.color.colorAccent));
        nextButton.createView().getPaint().setFakeBoldText(true);
        // The "next" item skips cutting and opens the sticker maker with the unmodified source.
        nextButton.setClickListener(this::onSkipClicked);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onTitleBackClicked)
                .addRightMenu(nextButton)
                .navIconRes(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    /**
     * The title-bar arrow goes through onBackPressed so the fragment can intercept it in the same
     * way.
     */
    private void onTitleBackClicked(View view) {
        onBackPressed();
    }

    private void setupCutFragment() {
        cutFragment = new CutFragment();
        Bundle argument = new Bundle();
        argument.putString("photo_url", photoUrl);
        cutFragment.setArguments(argument);
        cutFragment.setCutListener(new CutFragment.CutFragmentListener() {
            @Override
            public void onCutResult(Uri cuteUri) {
                // Without a cut result the original photo is passed on
                if (cuteUri == null) {
                    ToolsMakerProcess.create().openVirtualSticker(PhotoCutActivity.this, null, "file://" + cutFragment.getSourcePath().toString(), "gallery", "Gallery", null);
                } else {
                    ToolsMakerProcess.create().openVirtualSticker(PhotoCutActivity.this, null, "file://" + cuteUri.toString(), "gallery", "Gallery", null);
                }
                // Finishing after the hand-off keeps back from returning to the cutter.
                finish();
            }

            @Override
            public void onProcessingStart() {
                if (nextButton != null) {
                    // Disabled while the fragment processes so "next" cannot send on the source
                    // mid-cut; onProcessingEnd enables it again.
                    nextButton.createView().setEnabled(false);
                }
            }

            @Override
            public void onProcessingEnd() {
                if (nextButton != null) {
                    nextButton.createView().setEnabled(true);
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment replaces whatever is in fragment_content; commit schedules the transaction
        // rather than running it at once.
        transaction.replace(R.id.fragment_content, cutFragment);
        transaction.commit();
    }

    private void onSkipClicked(View view) {
        Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Skip");
        // Without a fragment there is no source path, so the skip is only logged.
        if (cutFragment == null) {
            return;
        }
        ToolsMakerProcess.create().openVirtualSticker(this, null, "file://" + cutFragment.getSourcePath().toString(), "gallery", "Gallery", null);
        finish();
    }

}
