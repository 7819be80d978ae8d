/*
 * Base activity that shared page setup and page-time analytics run through. onCreate can
 * initialise the image loader and the status bar, depending on flags that subclasses must set
 * before calling super.onCreate. It then starts a stopwatch. Each pause reports how long the page
 * was visible, and onDestroy reports the total time since creation; both events are skipped when
 * no page name is set. onResume also registers the page with DeepLinkHandler, and the subclass
 * hooks onRelease and onStopAds run from onPause and onStop.
 */
package app.content;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrolin.libs.common.R;

import androidx.appcompat.app.AppCompatActivity;
import app.AppContext;
import app.util2.Stopwatch;
import app.analytics3.Analytics;
import app.util.StatusBarUtil;
import analytics2.EventTracker;
import app.util.DisplayUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

public abstract class PageActivity extends AppCompatActivity {
    private String pageName;
    private boolean skipInit;
    private boolean skipStatusBar;
    protected StatusBarUtil statusBar;
    private Stopwatch pageTimer;
    /**
     * Volatile so that isPageResumed sees the latest lifecycle value when it is read from a thread
     * other than the main thread.
     */
    private volatile boolean resumed;

    public PageActivity() {
        this.pageTimer = new Stopwatch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.skipInit) {
            ImageLoader.initFrescoDefault(AppContext.get());
        }

        if (!this.skipStatusBar) {
            // Any exception during status bar setup is swallowed. If the StatusBarUtil constructor
            // throws, statusBar stays null and setStatusBarLight does nothing.
            try {
                this.statusBar = new StatusBarUtil(this);
                this.statusBar.setStatusBarColor(R.color.b);
                DisplayUtils.setLightStatusBar(this, true);
            } catch (Exception e) {
            }
        }

        this.pageTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtils.isEmpty(this.pageName)) {
            // Uses total elapsed time since onCreate, divided by 1,000,000 to turn nanoseconds
            // into milliseconds; 90 s becomes 90,000 ms before bucketing.
            EventTracker.logEventWithParams("Page_" + this.pageName + "_Active", Analytics.newParams().put("time", Analytics.formatShortDurationBucket(this.pageTimer.elapsedNanos() / 1000000L)).build());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // onRelease runs only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {
            onRelease();
        }
        long elapsed = this.pageTimer.lap();
        // Only pages shown for more than 1.5 s (in nanoseconds) are reported.
        if (!StringUtils.isEmpty(this.pageName) && elapsed > 1.5E9D) {
            // A 2.0e9 ns lap is reported as 2000 ms; a 1.2e9 ns lap is not reported at all.
            EventTracker.logEventWithParams("Page_" + this.pageName + "_Show", Analytics.newParams().put("time", Analytics.formatShortDurationBucket(elapsed / 1000000L)).build());
        }

    }

    /**
     * Runs once the page is finishing, from onPause, while the state can still change (fragment
     * transactions are allowed) and before onDestroy. Subclasses free what they hold here.
     */
    protected void onRelease() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        DeepLinkHandler.setCurrentPage(this);
        // The return value is discarded here; onPause uses the value of the next lap as the page's
        // show time.
        this.pageTimer.lap();
    }

    protected void setStatusBarLight(boolean lightMode) {
        // statusBar is null when skipStatusBar was set or when setup failed in onCreate.
        if (this.statusBar != null) {
            this.statusBar.setLightMode(lightMode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopAds();
    }

    /** Runs when the page stops; pages that show ads pause them here. */
    protected void onStopAds() {
    }

    public boolean isPageResumed() {
        return this.resumed;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void setSkipInit(boolean skipInit) {
        this.skipInit = skipInit;
    }

    protected void setSkipStatusBar(boolean skipStatusBar) {
        this.skipStatusBar = skipStatusBar;
    }

    /**
     * Simple message dialog that keeps its title resource id and message in fragment arguments, so
     * they survive re-creation.
     */
    public static final class AlertDialogFragment extends DialogFragment {
        public static DialogFragment newInstance(@StringRes int title, String message) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", title);
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A title id of 0 means no title is set on the dialog.
            int title = this.getArguments().getInt("title_id");
            String message = this.getArguments().getString("message");
            // The dialog can be cancelled, and the OK button just dismisses the fragment.
            AlertDialog.Builder builder = (new AlertDialog.Builder(this.getActivity())).setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                this.onPositiveClicked(dialog, which);
            });
            if (title != 0) {
                builder.setTitle(title);
            }

            return builder.create();
        }

        private void onPositiveClicked(DialogInterface dialog, int button) {
            this.dismiss();
        }
    }
}
