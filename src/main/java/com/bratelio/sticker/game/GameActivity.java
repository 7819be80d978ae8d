/*
 * Runs a bundled HTML game in a WebView, with a banner ad, a two-press exit and usage analytics.
 * onCreate configures the WebView and either restores saved state or loads the local page with the
 * device language as a query parameter. onResume loads that page again, installs a client that
 * hides a loading cover after the page finishes, requests the "gb1" ad and starts a fresh
 * StopWatch. onPause reports the time from that watch, so it relies on onResume having set
 * usageTimer. If setup throws, a non-cancelable error dialog is shown and its button closes the
 * activity.
 */
package com.bratelio.sticker.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import com.style.sticker.R;

import java.util.Locale;

import ad.manager.AdManager;

import app.ad2.AdRenderer;
import app.ad2.AdConfig;

import app.analytics3.Analytics;

import app.AppContext;

import app.core.BaseActivity;

import ads.events.NoOpListener;

import ads2.AdInfo;
import ads2.AdWrapper;

import dialogs.ConfirmDialog;

import task.UiTask;

import ui.ViewUtils;

import timer.StopWatch;

public class GameActivity extends BaseActivity {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long backPressTime;
    private Toast exitToast;
    private WebView webView;
    private ViewGroup adContainer;
    private StopWatch usageTimer;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onResume registered; each
     * ready ad is passed to loadAd, and the placement and added flag are not used.
     */
    private NoOpListener adListener = new NoOpListener() {
        @Override
        public void onAdReady(AdInfo adPlacement, AdWrapper adData, boolean added) {
            loadAd(adData);
        }
    };

    @Override
    public void onBackPressed() {
        // If setup failed before the WebView was assigned, back presses do nothing here and the
        // error dialog is the way out.
        if (webView == null) {
            return;
        }
        // A second back press within 3.5 seconds leaves the game
        long currentTimeMillis = System.currentTimeMillis();
        // Presses at 10000 and 12000 ms are 2000 apart, so the second one finishes; at 10000 and
        // 14000 the gap is 4000, so the toast shows again and the window restarts from 14000.
        if (Math.abs(currentTimeMillis - this.backPressTime) > 3500) {
            this.exitToast.show();
            this.backPressTime = currentTimeMillis;
            return;
        }
        // The toast is cancelled so it does not stay on screen after the activity closes.
        this.exitToast.cancel();
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ShowToast", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_game);

            findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);

            webView = (WebView) findViewById(R.id.mainWebView);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Database storage goes in the "databases" folder under the parent of the app's files
            // directory.
            settings.setDatabasePath(getFilesDir().getParentFile().getPath() + "/databases");

            // Tinting the status bar is optional, so any failure here is swallowed.
            try {
                StatusBarUtil.setStatusBarBackground(getWindow(), getResources().getColor(R.color.bg_2048));
            } catch (Throwable ignore) {
            }

            // Saved state brings back the WebView history; a fresh start loads the asset page
            // tagged with the language code, e.g. "lang=en".
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                Locale locale = Locale.getDefault();
                webView.loadUrl("file:///android_asset/game/2048/index.html?lang=" + locale.getLanguage());
            }
            // Created once and reused by onBackPressed, which shows and cancels this same toast.
            exitToast = Toast.makeText(getApplicationContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT);

            adContainer = findViewById(R.id.adView);

            Analytics.logEvent(AppContext.getContext(), "Game", "Open");
        } catch (Exception ex) {
            showErrorDialog();
        }
    }

    private void onCloseClicked(View view) {
        Analytics.logEvent(AppContext.getContext(), "Game", "Close");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView == null) {
            return;
        }
        try {
            // Cache and history are cleared before destroy; errors are swallowed so the ad
            // listener is still removed.
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        } catch (Throwable ignore) {
        }
        AdManager.getInstance().removeListener(adListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView == null) {
            return;
        }

        // The watch's total is divided by 1,000,000, then bucketed into minutes for the
        // "time_used" parameter.
        long time = this.usageTimer.total() / 1000000;
        Analytics.logEvent(AppContext.getContext(), "Game", Analytics.newParams().put("time_used", Analytics.formatMinutesBucket(time)).build(), "Time");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView == null) {
            return;
        }
        // The page is reloaded on every resume, even after onCreate restored or loaded it.
        webView.loadUrl("file:///android_asset/game/2048/index.html?lang=" + Locale.getDefault().getLanguage());
        webView.setWebViewClient(new WebViewClient() {
            private void hideLoadingCover() {
                View loadingCover = findViewById(R.id.loading_cover);
                if (loadingCover != null && loadingCover.getVisibility() == View.VISIBLE) {
                    ViewUtils.hide(loadingCover, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding waits 500 ms after the page finishes and only acts while the cover is
                // still visible, so later page loads do nothing.
                ThreadUtils.postDelayed(this::hideLoadingCover, 500);
            }
        });
        AdManager.getInstance().requestAd(AdConfig.getAdInfo("gb1"), adListener);

        // A new watch on each resume means onPause reports only the time since the latest resume.
        this.usageTimer = new StopWatch();
        this.usageTimer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView == null) {
            return;
        }
        // This saved state is what onCreate restores into the WebView when the activity is
        // recreated.
        webView.saveState(outState);
    }

    private void loadAd(AdWrapper adInstance) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void onRun() {
                if (adContainer == null) {
                    return;
                }
                // Old views are removed first, so a new ad replaces the previous banner instead of
                // stacking below it.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                View contentView = View.inflate(GameActivity.this, R.layout.ads_banner_content, null);
                AdRenderer.renderBanner(GameActivity.this, adContainer, contentView, adInstance, "gb1");
            }
        }, 0, 0);
    }

    private void showErrorDialog() {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void onRun() {
                // The dialog cannot be cancelled and has a single button, so confirming it is the
                // only way to leave, and it closes the activity.
                ConfirmDialog dialog = new ConfirmDialog(GameActivity.this);
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessage("Game Error");
                dialog.setCancelable(false);
                dialog.setSingleButton();
                dialog.setConfirmListener(v -> dismissAndExit(dialog, v));
                dialog.show();
            }

            private void dismissAndExit(ConfirmDialog dialog, View view) {
                dialog.dismiss();
                GameActivity.this.finish();
            }
        }, 0, 0);
    }

}
