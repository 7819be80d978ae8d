package util;

import android.app.Activity;
import android.view.WindowManager;

/** Window setup of a page: with adjustResize the content shrinks above the soft keyboard. */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void configure(Activity activity, boolean adjustResize) {
        activity.getWindow().setSoftInputMode(adjustResize
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }
}
