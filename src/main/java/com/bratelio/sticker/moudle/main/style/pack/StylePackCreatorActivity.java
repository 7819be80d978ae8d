/*
 * Collects a pack name and a creator name, checks them, and creates a local sticker pack before
 * closing with a result. onCreate reads intent extras that set the animation switch's starting
 * state and lock, and whether to open the new pack afterwards. onResume fills the creator field
 * with the logged-in user's name. Submitting runs on a background task: if either trimmed field is
 * shorter than three characters, an error tip shows and is hidden three seconds later. Otherwise a
 * progress dialog shows and PackHelper builds the pack; a null pack shows a failure toast, and a
 * real one leads, one second later, to result 222, finish and an optional pack detail page.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import task.BackgroundTask;
import task.UiTask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.config.ConfigLoader;
import app.content.ContentOpener;
import app.content.PageActivity;
import app.dialog2.ProgressDialog;
import app.util.InputMethodUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import analytics2.EventTracker;

import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.StickerPack;

import exposure.ExposureTracker;

import sticker.helper.PackHelper;

import java.util.Arrays;

import app.AppContext;

public class StylePackCreatorActivity extends PageActivity {

    /**
     * Whether to open the created pack after finishing; defaults to true and is overwritten from
     * the "need_2_detail" extra.
     */
    private boolean needDetail = true;
    /**
     * Taken from the "force" extra; when true the switch is disabled, so its starting state cannot
     * be changed.
     */
    private boolean forceAnim = false;
    /**
     * Starting checked state of the animation switch, taken from the "anim" extra.
     */
    private boolean animChecked = false;
    private EditText nameInput;
    private EditText creatorInput;
    private SwitchCompat animSwitch;

    private void initViews() {

        View submitBtn = findViewById(R.id.submit_btn);
        nameInput = findViewById(R.id.name_input);
        creatorInput = findViewById(R.id.creator_input);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
        submitBtn.setOnClickListener(this::onSubmitClicked);

        InputMethodUtils.showKeyboard(this, nameInput);
        animSwitch = findViewById(R.id.anim_switch);
        // Hiding the switch does not change its checked state, and submitPack still reads
        // isChecked, so the value from the "anim" extra reaches the pack.
        animSwitch.setVisibility(ConfigLoader.getInstance().isAnimSupported() ? View.VISIBLE : View.GONE);
        animSwitch.setChecked(animChecked);
        animSwitch.setEnabled(!forceAnim);

    }

    private void onCloseClicked(View view) {
        // Both inputs are passed so the keyboard closes whichever field holds focus.
        InputMethodUtils.hideKeyboard(this, Arrays.asList(creatorInput, nameInput));
        onBackPressed();
        EventTracker.logEvent("StylePackCreator_Btn_Close_Click");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_pack_creator);
        // These extras must be read before initViews, which applies animChecked and forceAnim to
        // the switch.
        forceAnim = getIntent().getBooleanExtra("force", false);
        animChecked = getIntent().getBooleanExtra("anim", false);
        needDetail = getIntent().getBooleanExtra("need_2_detail", true);
        initViews();
        EventTracker.logEvent("StylePackCreator_Open");
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog that submitPack left open before the activity goes away.
        ProgressDialog.dismissCurrent(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so for a logged-in user any creator text typed earlier is replaced
        // by the account name.
        if (null != creatorInput && UserCenter.getInstance().isLoggedIn()) {
            creatorInput.setText(UserCenter.getInstance().getCurrentUser().getName());
        }
    }

    private void onSubmitClicked(View view) {
        submitPack();
    }

    private void showAddFailed() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog.dismissCurrent(StylePackCreatorActivity.this);
                ToastUtils.showLongText(StylePackCreatorActivity.this, "Add Failed, Please try again!");
            }
        }, 0L, 0L);
    }

    private void finishWithPack(String packId) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Every successful creation reports the same result code 222 to the caller.
                setResult(222);
                finish();
                // The detail page is opened with the application context because this activity is
                // already finishing.
                if (needDetail) {
                    ContentOpener.openPackById(AppContext.getContext(), packId, "StyleCreator");
                }
                EventTracker.logEvent("StylePackCreator_Btn_Submit_Click");
            }
        }, 0L, 0L);

    }

    private void submitPack() {

        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                String name = nameInput.getText().toString().trim();
                String creator = creatorInput.getText().toString().trim();
                // Both fields are trimmed first, so "ab  " becomes "ab" with length 2 and is
                // rejected like an empty field.
                if (StringUtils.isEmpty(creator) || creator.length() < 3 || StringUtils.isEmpty(name) || name.length() < 3) {
                    ExposureTracker.showTip(findViewById(R.id.input_error_tip), 3, null);
                    // A second background task hides the tip after 3000 ms, and the method returns
                    // without creating anything.
                    ThreadUtils.runInBackground(this::hideErrorTip, 3000L);
                    return;
                }
                ProgressDialog.showWithMessage(StylePackCreatorActivity.this, getString(R.string.loading), false);
                StickerPack pack = PackHelper.createLocalPack(name,
                        creator,
                        animSwitch.isChecked());
                if (null == pack) {
                    showAddFailed();
                } else {
                    // The one-second delay runs before finishWithPack.
                    ThreadUtils.runInBackground(() -> this.onPackCreated(pack), 1000L);
                }
            }

            private void hideErrorTip() {
                ExposureTracker.hideTip(findViewById(R.id.input_error_tip), 1, null);
            }

            private void onPackCreated(StickerPack pack) {
                // The new pack's identifier is what finishWithPack opens when needDetail is set.
                finishWithPack(pack.getIdentifier());
            }
        }, 0L);

    }
}
