/*
 * Runs the meme save step by swapping MemeSaveFragment and PhotoTagFragment in one container.
 * start() packs the photo URL, template id and tags as extras, and onCreate reads them and shows
 * the save fragment with the starting tags. showTagFragment switches to tag editing and reveals
 * Done. Done or back collects the tag fragment's tags and returns to the save fragment with them,
 * hiding Done again and changing the title to match the shown fragment.
 */
package com.bratelio.sticker.editor.meme;

import sticker.style.PhotoTagFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.AppContext;

import app.core.BaseActivity;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

public class MemeSaveActivity extends BaseActivity {

    /**
     * Intent data kept so every switch to the save fragment can rebuild its arguments.
     */
    private String photoUrl;
    private String templateId;
    private ArrayList<String> tags;
    /**
     * Created once and reused; each showSaveFragment call gives it a fresh arguments Bundle.
     */
    private MemeSaveFragment saveFragment;
    /**
     * Non-null only after showTagFragment and until the next showSaveFragment, which clears it.
     */
    private PhotoTagFragment tagFragment;
    private TitleBar.TextMenuItem doneButton;
    private CustomTitleBar titleBar;

    private void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        doneButton = new TitleBar.TextMenuItem(this, getString(R.string.done));
        doneButton.applyColor(getResources().getColor(R.color.colorAccent));
        doneButton.createView().getPaint().setFakeBoldText(true);
        doneButton.setClickListener(this::onDoneClick);
        // Hidden at start; only showTagFragment makes it visible.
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
        // Stays an empty list when no tag fragment is held, so the save fragment then gets no
        // tags.
        ArrayList<String> tags = new ArrayList<>();
        if (tagFragment != null) {
            Collection<String> tagSet = tagFragment.getTags();
            tags = new ArrayList<>(tagSet);
        }
        showSaveFragment(tags);
        Analytics.logEvent(AppContext.getContext(), "MemeSave", "Tag", "Done", "Click");
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Exceptions while building or starting the intent are swallowed, so a failed start does
     * nothing visible; a null tags list also throws inside the try and starts nothing. The copy
     * gives putStringArrayListExtra the ArrayList it requires.
     */
    public static void start(Activity activity, String templateId, String photoUrl, List<String> tags) {
        try {
            Intent intent = new Intent(activity, MemeSaveActivity.class);
            intent.putExtra("photo_url", photoUrl);
            intent.putExtra("photo_template_id", templateId);
            intent.putStringArrayListExtra("photo_tags", new ArrayList<>(tags));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void showSaveFragment(ArrayList<String> tags) {
        if (saveFragment == null) {
            saveFragment = new MemeSaveFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putString("photo_template_id", templateId);
        bundle.putStringArrayList("photo_tags", tags);
        saveFragment.setArguments(bundle);

        titleBar.setTitle(getString(R.string.new_stickers));
        doneButton.createView().setVisibility(View.INVISIBLE);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, saveFragment);
        tx.commit();

        // Dropping the reference means Done and back no longer treat the tag screen as open.
        if (tagFragment != null) {
            tagFragment = null;
        }
    }

    /**
     * Builds a new tag fragment each time, seeded with the given tags and the photo URL.
     */
    void showTagFragment(ArrayList<String> tags) {
        tagFragment = new PhotoTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        bundle.putStringArrayList("photo_tags", tags);
        tagFragment.setArguments(bundle);

        titleBar.setTitle(getString(R.string.pack_info_supply_tag_tip));
        doneButton.createView().setVisibility(View.VISIBLE);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, tagFragment);
        tx.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment tagFragment = this.tagFragment;
        // Back on the visible tag screen returns to the save screen with the edited tags, instead
        // of leaving the activity.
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
        templateId = intent.getStringExtra("photo_template_id");
        // Null if the extra is missing; it is passed as-is to the first save fragment.
        tags = intent.getStringArrayListExtra("photo_tags");

        init();

        Analytics.logEvent(AppContext.getContext(), "MemeSave", "Open");
    }
}
