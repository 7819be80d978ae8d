package app.core;

import android.content.Intent;

import app.content.PageActivity;
import app.util.StatusBarUtil;

import sticker.helper.WhatsAppHelper;

public abstract class BaseActivity extends PageActivity {

    private boolean swipeBackEnabled = true;

    /** Whether a swipe from the screen edge may close the page (on by default). */
    protected void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    /** Lets the page draw under a transparent status bar; pages call it before super.onCreate. */
    protected void setStatusBarTransparent(boolean transparent) {
        if (transparent) {
            StatusBarUtil.setTransparentStatusBar(this);
        }
    }

    /** Pages with tabs remove them here (PageActivity calls onRelease once the page finishes). */
    @Override
    protected void onRelease() {
        super.onRelease();
        releaseTabs();
    }

    /** Removes the page's tab fragments; pages with tabs override it. */
    protected void releaseTabs() {
    }

    /**
     * A hook for pages that take down their content fragment (the sticker detail pages remove it
     * 500 ms later). The base does not call it: after the first layout it would empty the shown
     * page, and when the page finishes the removal comes after the page is destroyed.
     */
    protected void onLayoutDelayed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the superclass first and is then also passed to
        // WhatsAppHelper.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
