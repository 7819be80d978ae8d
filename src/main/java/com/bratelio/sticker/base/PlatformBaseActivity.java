/*
 * Base activity that sets up the status bar, theme and a loading dialog when created, and reports
 * page timing to analytics. A StopWatch is started in onCreate, lapped in onResume and again in
 * onPause, and its total is read in onDestroy. Events are logged only when a subclass has named
 * the page with setPageName or initDarkToolbar. The skip flags are read only in onCreate, so
 * subclasses must set them before calling super.onCreate.
 */
package com.bratelio.sticker.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrolin.libs.common.R;

import app.analytics3.Analytics;

import app.AppContext;

import app.dialog2.LoadingDialog;

import session.SessionTimer;

import timer.StopWatch;

import analytics2.EventParams;

import app.util.StatusBarUtil;
import app.util.StringUtils;
import util.ThemeUtils;
import util.WindowUtils;

public abstract class PlatformBaseActivity extends AppBaseActivity {
    protected LoadingDialog loadingDialog;
    private String pageName;
    /**
     * Started once in onCreate, lapped by onResume and onPause, and totalled by onDestroy.
     */
    private StopWatch pageTimer = new StopWatch();
    private SessionTimer sessionTimer = new SessionTimer();
    private boolean skipThemeSetup;
    private boolean skipLoadingDialog;
    /**
     * Volatile so that isPageResumed() sees the latest value when it is called from another thread.
     */
    private volatile boolean resumed;
    /**
     * Set before this onCreate runs: the page then draws under a transparent status bar.
     */
    protected boolean fullScreen;

    /**
     * Does nothing when no dialog exists, which happens if setSkipLoadingDialog(true) came before
     * onCreate or the dialog's construction threw.
     */
    protected void setLoading(boolean bool) {
        if (loadingDialog == null)
            return;
        loadingDialog.setEnabled(bool);
    }


    /** Not isResumed(): Activity.isResumed() is final. */
    public boolean isPageResumed() {
        return resumed;
    }

    protected void setPageName(String name) {
        pageName = name;
    }

    /**
     * For pages whose title bar is dark: names the page and gives the status bar light icons.
     */
    protected void initDarkToolbar(String name) {
        setPageName(name);
        StatusBarUtil.setLightStatusBar(getWindow(), false);
    }

    /**
     * Takes effect only if called before super.onCreate, because that is the one place the flag is
     * read.
     */
    protected void setSkipThemeSetup(boolean skip) {
        skipThemeSetup = skip;
    }


    protected void setSkipLoadingDialog(boolean skip) {
        skipLoadingDialog = skip;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(fullScreen);

        if (!skipThemeSetup) {
            ThemeUtils.apply(AppContext.getContext());
        }

        if (!skipLoadingDialog) {
            // Any exception is swallowed. If the constructor throws, loadingDialog stays null; if
            // a later step throws, the dialog exists but the remaining setup is skipped.
            try {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setColorRes(R.color.loading_color);
                WindowUtils.configure(this, true);
            } catch (Exception ignored) {

            }
        }

        pageTimer.start();
    }


    @Override
    protected void onDestroy() {
        sessionTimer.stop();
        super.onDestroy();
        // The total is divided by 1000000 to give milliseconds, as in onPause. For example, a
        // total of 90,000,000,000 ns is logged as 90000.
        if (!StringUtils.isEmpty(pageName)) {
            Analytics.logEvent("Page_" + pageName + "_Active", EventParams.create()
                    .put("time", EventParams.timeValue(pageTimer.total() / 1000000l)).build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Only laps over 1.5 s are logged, in milliseconds. A lap of 2,300,000,000 ns is sent as
        // 2300, while a lap of 1,000,000,000 ns sends nothing.
        long time = pageTimer.lap();
        // 1.5e9 ns = 1.5 s
        if (!StringUtils.isEmpty(pageName) && time > 1500000000l)
            Analytics.logEvent("Page_" + pageName + "_Show", EventParams.create().put("time", EventParams.timeValue(time / 1000000l)).build());
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        ActivityResumeHelper.onActivityResumed(this);
        // The value is discarded; the call is there only to begin the lap that onPause reads.
        pageTimer.lap();
    }


    public static final class MessageDialogFragment extends DialogFragment {

        /**
         * Bound to the OK button; dismiss closes the dialog and removes the fragment.
         */
        private void onOkClicked(DialogInterface dialog, int id) {
            dismiss();
        }

        /**
         * Stores the title resource and message in the fragment's arguments, which the framework
         * restores when it recreates the fragment; plain fields would be lost.
         */
        public static DialogFragment newInstance(int titleId, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();

            Bundle args = new Bundle();
            args.putInt("title_id", titleId);
            args.putString("message", message);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads back the keys written in newInstance. A fragment made without newInstance has
            // null arguments and throws here.
            int titleId = getArguments().getInt("title_id");
            String message = getArguments().getString("message");

            Context context = getActivity();
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (d, id) -> onOkClicked(d, id));

            // A titleId of 0 means no title, so setTitle is not called.
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }

            return dialog.create();
        }
    }
}
