/*
 * Hosts StickerSaveFragment for a photo and can switch to PhotoTagFragment in the same container.
 * onCreate reads the photo URL, portal, optional template id and tags from the intent, then shows
 * the save fragment. Each switch back to saving rebuilds the fragment's arguments from these
 * fields, with the tags taken from the tag fragment when one is held. The Done item is hidden
 * while the save fragment is shown, and back from a visible tag fragment returns to saving instead
 * of closing.
 */
package com.bratelio.sticker.editor.photo;

import maker.StickerSaveFragment;
import sticker.style.PhotoTagFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;
import java.util.Collection;

import app.AppContext;

import app.core.BaseActivity;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

import app.util.StringUtils;

@Deprecated
public class PhotoSaveActivity extends BaseActivity {

    /**
     * Intent data kept so every showSaveFragment call can rebuild the fragment's arguments.
     */
    private String photoUrl;
    private String portal;
    private String templateId;
    private ArrayList<String> tags;
    /**
     * Created once and reused; only its arguments change between calls.
     */
    private StickerSaveFragment saveFragment;
    private PhotoTagFragment tagFragment;
    private TitleBar.TextMenuItem doneButton;

    private CustomTitleBar titleBar;

    private void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);

        doneButton = new TitleBar.TextMenuItem(this, getString(R.string.done));
        doneButton.applyColor(getResources().getColor(R.color.done_color));
        doneButton.createView().getPaint().setFakeBoldText(true);
        doneButton.setClickListener(this::onDoneClick);
        // Starts hidden, and showSaveFragment hides it again on each call.
        doneButton.createView().setVisibility(View.INVISIBLE);

        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClick)
                .navIconRes(R.drawable.thin_back)
                .addRightMenu(doneButton)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
    }

    private void init() {
        setupTitleBar();
        showSaveFragment(tags);
    }

    private void onDoneClick(View v) {
        // Empty when no tag fragment is held, so saving then proceeds with no tags.
        ArrayList<String> tags = new ArrayList<>();
        if (tagFragment != null) {
            Collection<String> tagSet = tagFragment.getTags();
            tags = new ArrayList<>(tagSet);
        }
        showSaveFragment(tags);
        Analytics.logEvent(AppContext.getContext(), "PhotoSave", "Tag", "Done", "Click");
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void showSaveFragment(ArrayList<String> tags) {
        if (saveFragment == null) {
            saveFragment = new StickerSaveFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putStringArrayList("photo_tags", tags);
        bundle.putString("portal", portal);
        // A null, empty or whitespace-only id leaves the "template_id" key out of the Bundle
        // entirely.
        if (!StringUtils.isBlank(templateId)) {
            bundle.putString("template_id", templateId);
        }
        saveFragment.setArguments(bundle);

        titleBar.setTitle(getString(R.string.new_stickers));
        doneButton.createView().setVisibility(View.INVISIBLE);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, saveFragment);
        tx.commit();

        // Clearing the reference ends tag mode, so back and Done no longer read tags from it.
        if (tagFragment != null) {
            tagFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment tagFragment = this.tagFragment;
        // Only a tag fragment that is currently visible redirects back to the save screen,
        // carrying its tags along.
        if (tagFragment != null && tagFragment.isVisible()) {
            Collection<String> tagSet = this.tagFragment.getTags();
            showSaveFragment(new ArrayList(tagSet));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        photoUrl = intent.getStringExtra("photo_url");
        // Passed through unchanged to the save fragment.
        portal = intent.getStringExtra("portal");
        templateId = intent.getStringExtra("template_id");
        // Null if the extra is missing; it goes as-is into the first save fragment.
        tags = intent.getStringArrayListExtra("photo_tags");

        init();

        Analytics.logEvent(AppContext.getContext(), "PhotoSave", "Open");
    }
}
