package app.core;

import android.content.Context;
import android.os.Build;

/**
 * What the device can do, as the screens and helpers ask it.
 */
public class DeviceUtils {

    /**
     * Notification channels (and the pack notifications built on them) exist from Android 8.0.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Animated WebP is drawn by the platform (AnimatedImageDrawable) from Android 9.
     */
    public static boolean supportsAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
