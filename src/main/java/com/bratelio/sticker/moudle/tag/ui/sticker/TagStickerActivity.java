/*
 * Shows the sticker list for one tag under a themed title bar. Callers open it through start,
 * which packs the title, tag and portal into the Intent. onCreate accepts the Intent only when it
 * has a "tag" extra. It then sets up the title bar, puts a StickerMixFragment in place with all
 * the Intent extras as its arguments, and logs the open events.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker;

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

import app.content.PageActivity;
import app.util.StringUtils;
import app.util2.Logger;
import app.sticker.footer.StickerMixFragment;
import analytics2.EventTracker;
import app.analytics3.Analytics;
import ui.titlebar.TitleBar;

public class TagStickerActivity extends PageActivity {
    /**
     * Falls back to the app name when the title is empty. The back navigation icon closes the
     * activity through onBackClick.
     */
    private void setupTitleBar(String title) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
            .backgroundColor(getResources().getColor(R.color.titlebar_bg))
            .titleColor(getResources().getColor(R.color.titlebar_title_color))
            .clickListener(this::onBackClick)
            .navIconRes(R.drawable.thin_back)
            .showTitle(true).build());
        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void showTagFragment(String title) {
        setupTitleBar(title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = new StickerMixFragment();
        // Copies every Intent extra into the fragment's arguments, so the fragment reads tag,
        // title and portal under the same keys that start wrote. onCreate only gets here after
        // finding a "tag" extra, so getExtras has content.
        Bundle bundle = new Bundle(getIntent().getExtras());
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * Any failure while building or launching the Intent is logged and then dropped, so callers
     * get no signal that the screen did not open.
     */
    public static void start(Context context, String title, String tag, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("title", title);
            intent.putExtra("tag", tag);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.debug("TagSticker", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        // Without a "tag" extra there is nothing to show, so the activity closes at once.
        if (intent != null && intent.hasExtra("tag")) {
            // start never sets "where", so it is null for Intents built there and the extra tag
            // event below is skipped. It fires only when another sender passes "where" as
            // "list_header".
            String where = intent.getStringExtra("where");
            String tag = intent.getStringExtra("tag");
            showTagFragment(intent.getStringExtra("title"));

            EventTracker.logEvent("STag_Open");
            if ("list_header".equals(where)) {
                EventTracker.logEventWithParams("TagStickers_Open",
                    Analytics.singleParam("tag", tag));
            }
        } else {
            finish();
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
