package app.vallanix;

import android.app.Activity;

/**
 * The pack editor also runs as a tab of the home screen (MainActivity, which belongs to the app's
 * start-up part); it is recognised and switched to another tab by its class name.
 */
public final class MainScreen {
    private static final String MAIN_ACTIVITY = "com.bratelio.sticker.moudle.main.MainActivity";

    private MainScreen() {
    }

    public static boolean isMain(Activity activity) {
        return activity != null && MAIN_ACTIVITY.equals(activity.getClass().getName());
    }

    /** Calls MainActivity.jumpToTab(tabId); does nothing for another activity. */
    public static void jumpToTab(Activity activity, int tabId) {
        if (!isMain(activity)) return;
        try {
            activity.getClass().getMethod("jumpToTab", int.class).invoke(activity, tabId);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /** Calls MainActivity.notifyNewTipState(), which redraws the mine tab's new-sticker hint. */
    public static void refreshNewTip(Activity activity) {
        if (!isMain(activity)) return;
        try {
            activity.getClass().getMethod("notifyNewTipState").invoke(activity);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
