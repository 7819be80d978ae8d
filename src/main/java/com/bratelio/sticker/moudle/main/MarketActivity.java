/*
 * Hosts a single-screen list of local packs. onCreate inflates the layout, builds the title bar, a
 * WhatsApp-group join prompt and a TalraRoListFragment inside R.id.pack_list_content, then starts
 * LittleBoyService. Later intents replace the stored intent. onResume hands that intent to the
 * StartupHelper and re-arms the "enable_ad" flag. Back presses use a two-press exit, guarded by a
 * counter that a delayed task resets.
 */
package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentTransaction;

import analytics2.EventTracker;
import app.AppContext;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.widgets.CustomTitleBar;
import app.core.BaseActivity;
import sticker.helper.ToastHelper;
import sticker.helper.WhatsAppHelper;
import app.mine.TalraRoListFragment;
import poptoast.PopToast;
import poptoast.PopToastListener;
import quit.StartupHelper;
import ui.titlebar.TitleBar;
import app.util.DebugUtils;
import app.util.ToastUtils;

public class MarketActivity extends BaseActivity {

    private StartupHelper startupHelper;

    private PopToast popToast;

    /**
     * Counts back presses in the current window. At 0 the next press only warns; above 0 the next
     * press finishes the activity.
     */
    private int backPressCount = 0;

    @Override
    public void onBackPressed() {
        if (backPressCount > 0) {
            finish();
        } else {
            backPressCount++;
            ToastUtils.showShortText(this, "Press once again to exit");
            // Clears the counter after 2000 ms, so a second press must come within two seconds of
            // the first to exit.
            ThreadUtils.postDelayed(this::resetExitFlag, 2000L);
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.main_title);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .showBack(false).build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.app_name));
    }

    private void setupPopToast() {
        // The prompt is inflated from a ViewStub. Whether it appears is decided by the
        // ToastHelper.shouldShowToast(0) value passed to show below.
        popToast = new PopToast((ViewStub) findViewById(R.id.common_pop_toast),
                new PopToastListener() {
                    @Override
                    public void onClose(int pos) {
                        // Records a close as outcome 0 for slot 0; onClick records outcome 1 for
                        // the same slot.
                        ToastHelper.recordToastShown(0, 0);
                        EventTracker.logEvent("Market_Pop_Join_Close");
                    }

                    @Override
                    public void onClick(int pos) {
                        ToastHelper.recordToastShown(0, 1);
                        // Dismisses the prompt before leaving for the WhatsApp group link held by
                        // UserCenter.
                        popToast.dismiss(true);
                        WhatsAppHelper.openWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
                        EventTracker.logEvent("Market_Pop_Join_Click");
                    }
                });
        popToast.show(0, R.drawable.wa_icon, R.string.join_wa_group_tip,
                R.string.join, ToastHelper.shouldShowToast(0));
    }

    private void setupContent() {
        // In immersive mode the content draws under the status bar, so it is pushed down by the
        // status bar height to keep the list below it.
        if (IoUtils.isImmersive()) {
            View contentView = findViewById(R.id.pack_list_content);
            contentView.setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }
        setupTitleBar();
        setupPopToast();
        TalraRoListFragment fragment = new TalraRoListFragment();
        fragment.setTitle(getString(R.string.main_pack_local));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pack_list_content, fragment);
        // commitNow attaches the fragment synchronously, so it already exists when onCreate
        // returns.
        transaction.commitNow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        // Created before setupContent because onResume calls handleIntent on it.
        startupHelper = new StartupHelper(this);
        setupContent();
        LittleBoyService.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the following onResume reads it through getIntent instead of
        // the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugUtils.bindDebugTap(this, findViewById(com.applovin.sdk.R.id.action_bar));
        startupHelper.handleIntent(getIntent());
        Intent intent = getIntent();
        if (intent != null) {
            // A false "enable_ad" extra is written back as true, so a later resume on the same
            // intent reads it as true again.
            boolean enableAd = intent.getBooleanExtra("enable_ad", true);
            if (!enableAd) {
                intent.putExtra("enable_ad", true);
            }
        }
    }

    private void resetExitFlag() {
        backPressCount = 0;
    }
}
