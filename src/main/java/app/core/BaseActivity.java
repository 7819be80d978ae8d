package app.core;

import android.content.Intent;

import app.content.PageActivity;

import sticker.helper.WhatsAppHelper;

public abstract class BaseActivity extends PageActivity {

    private boolean released;
    private boolean swipeBackEnabled = true;

    /** Whether a swipe from the screen edge may close the page (on by default). */
    protected void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    /**
     * Runs once when the page goes away: from onPause when it is finishing (before its state is
     * saved, so fragment transactions still commit), else from onDestroy.
     */
    protected void onRelease() {
        releaseTabs();
    }

    /** Removes the page's tab fragments; pages with tabs override it. */
    protected void releaseTabs() {
    }

    private void release() {
        if (released) {
            return;
        }
        released = true;
        onRelease();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the superclass first and is then also passed to
        // WhatsAppHelper.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
