/*
 * Reaches the process's ActivityThread by reflection and sets its flag that records the hidden-API
 * warning as already shown.
 */
package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util2.Logger;

/**
 * Keeps the system from showing its hidden-API compatibility warning dialog for this process.
 */
public final class HiddenApiHelper {

    private HiddenApiHelper() {
    }

    public static void disableHiddenApiWarning() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable e) {
            Logger.d("HiddenApiHelper", "disableHiddenApiWarning: " + e);
        }
    }
}
