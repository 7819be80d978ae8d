/*
 * Shows the stickers for one tag in a TagStickerFragment under a titled bar. start puts the
 * portal, title and tag into extras and adds NEW_TASK when the context is not an Activity.
 * onCreate closes at once if the "tag" extra is missing. Every extra is copied into the fragment's
 * arguments, so the fragment reads the same portal, title and tag.
 */
package com.bratelio.sticker.moudle.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

import app.util2.Logger;

import app.util.StringUtils;

import app.AppEnv;

import app.core.BaseActivity;

import tagsticker.TagStickerFragment;

public class TagStickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        // Without a "tag" extra there is nothing to show, so the activity closes before any view
        // or analytics work.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
            return;
        }

        String title = intent.getStringExtra("title");
        showTagFragment(title);

        Analytics.logEvent(AppEnv.getContext(), "STag", "Open");
    }

    private void setupTitleBar(String title) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build();
        titleBar.setConfig(config);
        // An empty title falls back to the app name.
        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void showTagFragment(String title) {
        setupTitleBar(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new TagStickerFragment();
        // The bundle is a copy of all the intent's extras, so the fragment also gets any extra
        // keys the caller added.
        Bundle bundle = new Bundle(getIntent().getExtras());
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * The title-bar arrow just finishes and does not give the fragment a chance to handle back.
     */
    private void onBackClicked(View view) {
        finish();
    }


    public static void start(Context context, String title, String tag, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("title", title);
            intent.putExtra("tag", tag);
            // Android requires NEW_TASK to start an activity from a context that is not an
            // Activity, such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            androidx.core.content.ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            // A failure to start is only logged with its message; the caller gets no signal.
            Logger.log("TagSticker", e.getMessage());
        }
    }
}
