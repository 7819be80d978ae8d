package util;

import android.content.Context;

/** Applies the application's theme (the manifest's android:theme) to a context. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static void apply(Context context) {
        if (context == null) {
            return;
        }
        int theme = context.getApplicationInfo().theme;
        if (theme != 0) {
            context.setTheme(theme);
        }
    }
}
