/*
 * Hosts an AnimMakerFragment on a full-screen page with a transparent status bar. startMaker turns
 * one of several sticker types into intent extras (source path, edit id, template id, text
 * material), adds portal, tags, classification and the process object, and starts this activity
 * either for a result or plainly. onCreate reads the same extras back, builds the fragment from
 * them and commits it at once, then registers a keyboard watcher that toggles the editor cursor. A
 * back press is dropped when the fragment reports isBackEnabled; otherwise an exit confirmation
 * dialog appears, and only its discard action leaves the page.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics3.AnalyticsParams;
import app.core.BaseActivity;
import app.gallery.AnimMakerFragment;
import app.gallery.ExitConfirmDialog;
import app.util.CollectionUtils;
import app.util.DisplayUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

import analytics2.EventTracker;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.DalveRo;

import app.util2.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppContext;

import keyboard.KeyboardWatcher;

import kotlin.Unit;

public class AnimMakerActivity extends BaseActivity {
    /**
     * Tag used for the debug log of the portal in onCreate.
     */
    private final String logTag = "AnimMakerActivity";

    private AnimMakerFragment contentFragment;
    private String portal;

    /**
     * Each supported sticker type fills a different subset of path, id, templateId and text. An
     * unmatched type or a null sticker leaves all four null, so only the portal, a null path and
     * the process are sent.
     */
    @Deprecated
    public static void startMaker(Context context, Fragment fragment, Object sticker, String classification, String portal,
                                  List<String> tags, ToolsMakerProcess process) {
        // A null tag list is swapped for an empty one; either way no "tags" extra is written.
        if (tags == null) {
            tags = Collections.emptyList();
        }
        String path = null, id = null, templateId = null;
        Material text = null;

        if (sticker instanceof OnlineSticker) {
            OnlineSticker onlineStk = (OnlineSticker) sticker;
            templateId = onlineStk.getTemplateId();
            id = onlineStk.getId();
            path = onlineStk.getOriginal();
        } else if (sticker instanceof VirtualSticker) {
            path = ((VirtualSticker) sticker).getPath();
        } else if (sticker instanceof MixSticker) {
            text = ((MixSticker) sticker).getMaterial();
            id = ((MixSticker) sticker).getOnlineId();
            path = ((MixSticker) sticker).getSourceOriginal();
        } else if (sticker instanceof DalveRo) {
            path = "file://" + ((DalveRo) sticker).getPath();
            id = ((DalveRo) sticker).getInternalFileName().replace(".webp", "");
        } else if (sticker instanceof SimpleSticker) {
            path = ((SimpleSticker) sticker).getUri().toString();
        } else if (sticker instanceof MineLocalSticker) {
            path = ((MineLocalSticker) sticker).getPath();
        }
        Intent intent = new Intent(context, AnimMakerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("portal", portal);
        // Optional extras are only put when non-empty, so onCreate reads null for any that were
        // skipped.
        if (!StringUtils.isEmpty(templateId)) {
            intent.putExtra("template_id", templateId);
        }
        if (!StringUtils.isEmpty(id)) {
            intent.putExtra("edit_id", id);
        }
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        }
        if (!StringUtils.isEmpty(classification)) {
            intent.putExtra("classification", classification);
        }
        if (text != null) {
            intent.putExtra("anim_maker_text", (Serializable) text);
        }
        intent.putExtra("process", process);
        // Flag 1 with an Activity context asks for a result under request code 100101. When a
        // fragment is given it starts the activity, so that fragment gets the result.
        if (process.hasFlag(1) && context instanceof Activity) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 100101);
            } else {
                ((Activity) context).startActivityForResult(intent, 100101);
            }
        } else {
            // Without flag 1, or from a non-Activity context, the maker is started with no result
            // expected.
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports isBackEnabled as true, the press is dropped here.
        if (contentFragment != null && contentFragment.isBackEnabled()) {
            return;
        }
        ExitConfirmDialog.createAndShow(getSupportFragmentManager()).setDiscardListener(this::exitActivity);
    }

    /**
     * Returns Unit to fit the discard listener's Kotlin function type; calling super skips the
     * override, so the confirmation dialog does not appear again.
     */
    private Unit exitActivity() {
        super.onBackPressed();
        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is set up before the layout is inflated and the fragment is created.
        ImageLoader.initFrescoDefault(AppContext.getContext());
        setContentView(R.layout.activity_anim_maker);
        final Window window = getWindow();

        // Lay the content out behind a transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // With the translucent flag cleared, these flags and a transparent colour let the content
        // draw behind the status bar. Light status bar mode keeps its icons readable on a light
        // background.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        DisplayUtils.setLightStatusBar(this, true);

        String path, templateId, bgId, classification;
        path = getIntent().getStringExtra("path");
        portal = getIntent().getStringExtra("portal");
        Logger.debug(logTag, "portal is " + portal);
        templateId = getIntent().getStringExtra("template_id");
        classification = getIntent().getStringExtra("classification");
        // "bg_id" is passed to the fragment unchanged and is null when the starting intent did not
        // set it.
        bgId = getIntent().getStringExtra("bg_id");
        Material text = (Material) getIntent().getSerializableExtra("anim_maker_text");
        ToolsMakerProcess process = getIntent().getParcelableExtra("process");


        // Tags default to an empty list when the extra is absent, so the fragment never gets null
        // tags.
        List<String> tags = new ArrayList<>();
        if (getIntent().hasExtra("tags")) {
            tags.addAll(getIntent().getStringArrayListExtra("tags"));
        }

        contentFragment = AnimMakerFragment.newInstance(path, templateId, tags,
                getIntent().getStringExtra("edit_id"), text, bgId, classification,
                portal, process);
        // commitNow attaches the fragment at once, so contentFragment is in place before the
        // keyboard watcher or any back press uses it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, contentFragment)
                .commitNow();

        EventTracker.logEventWithParams("DIYMaker_Open", new AnalyticsParams().addPortal(portal));

        KeyboardWatcher.register(this, this::onKeyboardChanged);
    }

    /**
     * The editor cursor is shown only while the soft keyboard is visible.
     */
    private void onKeyboardChanged(boolean show) {
        if (contentFragment != null) {
            contentFragment.setEditorCursorVisible(show);
        }
    }
}
