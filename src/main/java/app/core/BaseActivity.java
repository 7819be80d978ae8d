package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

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

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted to the decor view, so it runs once the first layout pass of the page is done.
        getWindow().getDecorView().post(this::onLayoutDelayed);
    }

    /**
     * Called once after the page's first layout; pages put work here that can wait until the
     * screen is shown.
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
