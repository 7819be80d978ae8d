package com.talbevo.appwall.view;

import android.content.res.Resources;
import android.view.View;

import com.talbevo.appwall.TalbeVoAppwall;

/**
 * The app wall's look: the colours installed with TalbeVoAppwall.setThemeColor, the tab strip's
 * size and the ids of the views the activity builds in code.
 */
public class AppwallStyle {

    public static final int logoViewId = View.generateViewId();
    public static final int backViewId = View.generateViewId();
    public static final int titleViewId = View.generateViewId();
    private static final int tabStripId = View.generateViewId();
    private static final int pagerId = View.generateViewId();

    public static int getTabStripId() {
        return tabStripId;
    }

    public static int getPagerId() {
        return pagerId;
    }

    /** 44 dp in pixels. */
    public static int getTabHeight() {
        return (int) (44 * Resources.getSystem().getDisplayMetrics().density);
    }

    /** In sp. */
    public static float getTabTextSize() {
        return 15f;
    }

    public static int getTabBackgroundColor() {
        return TalbeVoAppwall.customizeColor.getMainThemeColor();
    }

    public static int getSelectedTextColor() {
        return TalbeVoAppwall.customizeColor.getSelectedTextColor();
    }

    public static int getUnselectedTextColor() {
        return TalbeVoAppwall.customizeColor.getUnSelectedTextColor();
    }

    public static int getSlideBarColor() {
        return TalbeVoAppwall.customizeColor.getSlideBarColor();
    }
}
