/*
 * Hosts PhotoEditFragment for the photo URL from the intent and hands off to
 * PhotoSaveEditorActivity when Next is tapped. Next asks the fragment to export its result through
 * the openSaveEditor callback, which receives a Uri and tags. Back first goes to the fragment's
 * handleBackPressed, and the activity closes only when the fragment does not consume it.
 */
package com.bratelio.sticker.editor.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.editor.photo.compose.PhotoSaveEditorActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;

import app.AppContext;

import app.core.BaseActivity;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

import app.util.UriUtils;

public class PhotoEditorActivity extends BaseActivity {

    private String photoUrl;
    /**
     * Null until init runs; onNextClick and onBackPressed both check for that.
     */
    private PhotoEditFragment editFragment;

    private void showEditFragment() {
        editFragment = new PhotoEditFragment();
        Bundle bundle = new Bundle();
        // The fragment gets only the photo URL from the intent.
        bundle.putString("photo_url", photoUrl);
        editFragment.setArguments(bundle);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, editFragment);
        tx.commit();
    }

    private void setupTitleBar() {
        TitleBar.TextMenuItem doneButton = new TitleBar.TextMenuItem(this, getString(R.string.next));
        doneButton.applyColor(getResources().getColor(R.color.colorAccent));
        doneButton.createView().getPaint().setFakeBoldText(true);
        doneButton.setClickListener(this::onNextClick);
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClick)
                .addRightMenu(doneButton)
                .navIconRes(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        // The title is left empty on this screen.
        titleBar.setTitle("");
    }

    private void init() {
        setupTitleBar();
        showEditFragment();
    }

    /**
     * Export callback: the tags pass through unchanged, and the analytics event is logged after
     * the next screen has been requested.
     */
    private void openSaveEditor(Uri uri, ArrayList tags) {
        // fall back to the original photo when the editor returns no result
        PhotoSaveEditorActivity.startWithUri(this, uri == null ? UriUtils.parse(photoUrl) : uri, null, tags, "editor");
        Analytics.logEvent(AppContext.getContext(), "PhotoEdit", "Next");
    }

    private void onNextClick(View v) {
        if (editFragment == null) {
            return;
        }
        // The fragment decides when to call back, so the save editor starts only once the export
        // reports a result.
        editFragment.exportResult(this::openSaveEditor);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (editFragment != null) {
            // A true result means the fragment handled back itself, so the activity stays open.
            if (editFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        photoUrl = intent.getStringExtra("photo_url");

        init();

        Analytics.logEvent(AppContext.getContext(), "PhotoEdit", "Open");
    }
}
