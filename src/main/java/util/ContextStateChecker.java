/*
 * Walks down through ContextWrapper layers to the Activity underneath, if there is one, and
 * reports whether it is finishing or destroyed.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether the activity behind a context is gone (finishing or destroyed).
 */
public class ContextStateChecker {

    public static boolean isDestroyed(Context context) {
        // The loop stops at an Activity even though an Activity is itself a ContextWrapper. A
        // wrapper whose base is null ends the loop with null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context that is not an Activity, such as the application, counts as alive unless it is
        // null.
        return context == null;
    }
}
