/*
 * Styles the window status bar: plain or alpha-darkened colours, a transparent bar, light or dark
 * icons, and a translucent bar with a coloured decor background behind it. A static initializer
 * finds, by reflection, a Window method that setDarkStatusIcon later invokes. When the lookup
 * fails, the field stays null and those calls do nothing. isStatusBarSupported returns true, so
 * isTranslucent and isEnabled do too, and setStatusBarBackground always goes on to enable
 * translucency. Instances wrap one activity and forward to the static methods.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.lang.reflect.Method;

import app.analytics3.Analytics;
import app.util2.Logger;
import app.AppContext;

/**
 * 状态栏相关工具
 */
public class StatusBarUtil {
    private static Method setDarkIconMethod;//该方法使状态栏图标变为深色

    static {
        try {
            Class clazz = Class.forName("android.view.Window");
            // Looked up once per process; both failure kinds only log and leave the field null.
            setDarkIconMethod = clazz.getMethod("romUI_setDarkStatusIcon", boolean.class);//根据包名、类名、方法 反射获得一个方法
        } catch (ClassNotFoundException e) {
            Logger.info("StatusBarUtil", "Exception : " + e.toString());
        } catch (NoSuchMethodException e) {
            Logger.info("StatusBarUtil", "Exception : " + e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableTranslucentStatus(Window window) {
        if (window == null) return;
        // Passing the flag as both value and mask turns it on without touching other window flags.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setDarkStatusIcon(window, true);
    }

    public static int getStatusBarHeight(Context context) {
        // The dimension is found by name in the framework package at run time, as it has no public
        // constant.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 设置状态栏颜色，按alpha加深颜色
     */
    public static void setTranslucentColor(Activity act, @ColorInt int statusColor, int alpha) {
        // The bar colour only draws with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence both flag changes.
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        act.getWindow().setStatusBarColor(blendColor(statusColor, alpha));
    }

    public static void setStatusBarBackground(Window window, int color) {
        if (!isStatusBarSupported()) {
            return;
        }
        enableTranslucentStatus(window);
        try {
            // With the bar translucent, the decor view's background shows through behind it;
            // failures are reported to analytics rather than thrown.
            window.getDecorView().setBackgroundColor(color);
        } catch (Exception e) {
            Analytics.reportException(AppContext.getContext(), e);
        }
    }

    public static void setTransparentStatusBar(Activity activity){
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    public static boolean isStatusBarSupported() {
        return true;
    }

    /** Whether pages draw under the status bar (it is translucent wherever it can be styled). */
    public static boolean isTranslucent() {
        return isStatusBarSupported();
    }

    /** Whether immersive pages are on: they draw under the translucent status bar and pad for it. */
    public static boolean isEnabled() {
        return isTranslucent();
    }

    private static int blendColor(@ColorInt int color, int alpha) {
        // Scales each channel toward black by 1 - alpha/255 and rounds: colour (255,128,64) with
        // alpha 51 gives factor 0.8 and (204,102,51), fully opaque.
        float f1 = 1f - alpha / 255F;
        int r = (int) ((Color.red(color) * f1) + 0.5);
        int g = (int) ((Color.green(color) * f1) + 0.5);
        int b = (int) ((Color.blue(color) * f1) + 0.5);
        return Color.argb(255, r, g, b);
    }

    /**
     * 设置状态栏icon图标颜色为黑色
     *
     * @param window
     * @param dark
     */
    private static void setDarkStatusIcon(Window window, boolean dark) {
        try {
            if (setDarkIconMethod != null) {
                // The window is the receiver and dark is passed as the boolean argument.
                setDarkIconMethod.invoke(window, dark);
            }
        } catch (Exception e) {
            Logger.info("StatusBarUtil", "Exception : " + e.toString());
        }
    }


    public static void setLightStatusBar(@NonNull Window window, boolean lightTheme) {
        View view = window.getDecorView();
        // Read-modify-write keeps the other system UI visibility flags as they were.
        int flags = view.getSystemUiVisibility();
        if (lightTheme) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(flags);
    }

    private final Activity activity;

    /** The status bar of this activity. */
    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    /** Paints the status bar with the colour resource. */
    public void setStatusBarColor(@androidx.annotation.ColorRes int colorRes) {
        // The resource is resolved to a colour int for this activity, then goes through
        // setStatusBarBackground, which also makes the bar translucent.
        setStatusBarBackground(activity.getWindow(), androidx.core.content.ContextCompat.getColor(activity, colorRes));
    }

    /** Dark status-bar icons for a light bar (true), light icons otherwise. */
    public void setLightMode(boolean lightMode) {
        setLightStatusBar(activity.getWindow(), lightMode);
    }
}
