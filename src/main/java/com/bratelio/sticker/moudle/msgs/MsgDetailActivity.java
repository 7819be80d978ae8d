/*
 * Shows a single message screen. open stores the Message in AppContext under the key "Msg.Detail"
 * instead of Intent extras, then starts the activity. onCreate builds the title bar, puts a
 * MsgDetailFragment into fragment_content and logs an open event. This activity never reads the
 * stored object itself.
 */
package com.bratelio.sticker.moudle.msgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.Message;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.util2.Logger;

import app.msgdetail.MsgDetailFragment;

import app.AppContext;

import app.content.PageActivity;

import analytics2.EventTracker;
import ui.titlebar.TitleBar;

public class MsgDetailActivity extends PageActivity {

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig.Builder titleConfig = new TitleBar.TitleConfig.Builder();
        TitleBar.TitleConfig config = titleConfig.backgroundColor(
                        getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClicked)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.main_msg));
    }

    private void setupContent() {
        setupTitleBar();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, new MsgDetailFragment());
        transaction.commit();
    }

    /**
     * A null message is ignored. Any exception while starting is logged, not thrown, so callers
     * get no failure signal.
     */
    public static void open(Context context, Message msg) {
        if (msg == null) {
            return;
        }

        try {
            // A non-Activity context is replaced by the application context, which is still not an
            // Activity, so the NEW_TASK check below then always adds the flag.
            if (!(context instanceof  Activity)) {
                context = AppContext.getContext();
            }

            Intent intent = new Intent(context, MsgDetailActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The message is stored before startActivity so it is already in place when the new
            // screen is created.
            AppContext.putObject("Msg.Detail", msg);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("Msg.Detail", "open failed: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_common must provide both title_bar and fragment_content, which setupContent
        // looks up.
        setContentView(R.layout.activity_common);
        setupContent();

        EventTracker.logEvent("MsgDetail_Open");
    }

    /**
     * The title bar's back arrow finishes the screen directly, without going through
     * onBackPressed.
     */
    private void onBackClicked(View view) {
        finish();
    }
}
