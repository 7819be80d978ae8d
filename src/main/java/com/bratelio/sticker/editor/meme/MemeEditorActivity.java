/*
 * Loads a meme template and then opens the meme editor fragment for it. onCreate builds a title
 * bar whose Done item forwards to the fragment, then initTemplate picks the template. A ready
 * OnlineSticker under "meme_template" shows the fragment at once. Otherwise the id under
 * "meme_template_id", or the default template's id, is loaded on a background thread behind a
 * loading dialog and written back to AppContext before the fragment is added. If neither the load
 * nor the default gives a sticker, a warning dialog closes the screen; start() writes the
 * AppContext keys, and onCreate reads nothing from the intent.
 */
package com.bratelio.sticker.editor.meme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.data.api.http.StickerApi;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.AppContext;

import app.core.BaseActivity;

import task.BackgroundTask;
import task.UiTask;

import app.dialog2.LoadingDialog;
import app.dialog2.MessageDialog;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

import app.bookmark2.ClickUtils;
import app.util.StringUtils;
import app.util.ThreadUtils;

/**
 * Hosts MemeEditorFragment. The template to edit is not in the intent: it comes from
 * AppContext, either as a ready OnlineSticker under "meme_template" or as an id under
 * "meme_template_id".
 */
public class MemeEditorActivity extends BaseActivity {

    /**
     * Assigned only inside the UI task that showEditorFragment posts, so it stays null until a
     * template has been resolved.
     */
    private MemeEditorFragment memeFragment;
    /**
     * Kept as a field so setDoneEnabled can reach the Done view after setup.
     */
    private TitleBar.TextMenuItem doneButton;

    private void showEditorFragment() {

        // Posted to the UI thread because fetchTemplate calls this from a background task, and
        // fragment transactions belong on the main thread.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                memeFragment = new MemeEditorFragment();
                // replace swaps out any fragment already in fragment_content, so a second call
                // leaves one editor rather than two.
                tx.replace(R.id.fragment_content, memeFragment);
                tx.commit();
            }
        }, 0, 0);
    }

    private void setupTitleBar() {
        doneButton = new TitleBar.TextMenuItem(this, getResources().getString(R.string.done));
        doneButton.applyColor(getResources().getColor(R.color.progress_btn_green));
        doneButton.createView().getPaint().setFakeBoldText(true);
        doneButton.createView().setTextSize(18);
        doneButton.setClickListener(this::onNextClick);

        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .addRightMenu(doneButton)
                .clickListener(this::onBackClick)
                .navIconRes(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void initTemplate() {
        Object templateBt = AppContext.get("meme_template");
        // A ready sticker takes priority over any stored id, which is why start() removes this key
        // before each launch.
        if (templateBt instanceof OnlineSticker) {
            showEditorFragment();
            return;
        }
        // no template id given: fall back to the default template
        if (StringUtils.isNullOrEmpty(AppContext.get("meme_template_id"))) {
            OnlineSticker sticker = StickerApi.getDefaultTemplate();
            if (sticker == null) {
                showCutError();
                return;
            }
            // Storing the default's id means the fetch below reads a single key, whichever branch
            // ran.
            AppContext.put("meme_template_id", sticker.getTemplateId());
        }
        // The dialog is dismissed inside fetchTemplate as soon as the load returns, whether it
        // succeeded or not.
        LoadingDialog.show(this);
        fetchTemplate((String) AppContext.get("meme_template_id"));

    }

    private void onNextClick(View v) {
        // Drops rapid repeat taps so onDone does not run twice.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        memeFragment.onDone();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void fetchTemplate(final String templateId) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                OnlineSticker sticker = StickerApi.loadTemplate(templateId, 5 * 1000L);
                LoadingDialog.dismissLoading();
                // A null load result falls back to the default template, and the default's id
                // replaces the requested one, so the stored id matches the stored sticker.
                if (sticker == null) {
                    sticker = StickerApi.getDefaultTemplate();
                    if (sticker == null) {
                        showCutError();
                        return;
                    }
                    AppContext.put("meme_template_id", sticker.getTemplateId());
                }
                // Stored under the key that initTemplate checks first, so the loaded sticker
                // becomes the active template.
                AppContext.put("meme_template", sticker);
                showEditorFragment();
            }
        }, 0);
    }

    /**
     * Called from onCreate and from the background fetch, so the dialog is always posted to the UI
     * thread. It cannot be cancelled and shows only its right button, which dismisses it and
     * finishes the activity.
     */
    private void showCutError() {
        ThreadUtils.runOnUi(new UiTask() {
            private void dismissAndFinish(MessageDialog dialog, View view) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void execute() {
                MessageDialog dialog = new MessageDialog(MemeEditorActivity.this);
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.editor_cut_error_msg));
                dialog.setCancelable(false);
                dialog.hideLeftButton();
                dialog.setRightClickListener(view -> dismissAndFinish(dialog, view));
                dialog.show();
            }
        }, 0, 0);
    }

    /**
     * Any earlier "meme_template" is removed so it cannot override the template chosen here. A
     * template sticker (getIsTemplate() == 1) is stored whole, while any other sticker passes only
     * its template id, and a sticker without an id starts nothing.
     */
    public static void start(Context context, OnlineSticker sticker) {
        Intent intent = new Intent(context, MemeEditorActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppContext.remove("meme_template");
        if (sticker.getIsTemplate() == 1) {
            AppContext.put("meme_template", sticker);
            context.startActivity(intent);
        } else {
            if (StringUtils.isNullOrEmpty(sticker.getTemplateId())) {
                return;
            }
            AppContext.put("meme_template_id", sticker.getTemplateId());
            context.startActivity(intent);
        }
    }

    /**
     * doneButton is created in setupTitleBar, so this depends on onCreate having run.
     */
    protected void setDoneEnabled(boolean enabled) {
        doneButton.createView().setEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // The title bar is set up first so the Done item exists before initTemplate can add the
        // fragment.
        setupTitleBar();
        initTemplate();

        Analytics.logEvent(AppContext.getContext(), "MemeEditor", "Open");
    }
}
