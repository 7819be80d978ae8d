/*
 * Static helpers for views and contexts: a liveness test for contexts, a per-view click throttle
 * kept in a view tag, unconstrained measuring, a colour picked from a string's hash, popup menus
 * with icons, and resource lookups that return 0 or an empty string on failure. isContextInvalid
 * is the shared guard behind isActivityDestroyed and finishActivity. isRapidClick is behind both
 * click checks.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.RandomUtils;
import app.util.ThreadUtils;
import com.calrolin.libs.common.R;

import java.lang.reflect.Field;

import app.util2.Logger;
import task.UiTask;
import app.AppContext;

public class ViewUtils {
    /**
     * True for null, for an Activity that is finishing or destroyed, or when either check throws.
     * Any context that is not an Activity counts as valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }

                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Uses Resources.getDrawable without a theme and sets bounds from 0,0 to the drawable's
     * minimum width and height. Nothing here is caught, so an unknown id throws to the caller.
     */
    public static Drawable getDrawable2(Context context, @DrawableRes int id) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Keeps the last accepted click time in the view's tag under R.id.a. With an interval of 1000,
     * clicks at t and t+600 give false then true. The tag stays at t, so a click at t+1200 is
     * accepted again. Math.abs also treats a clock moved back by less than the interval as rapid.
     * Any exception, such as a tag that is not a Long, lets the click through.
     */
    private static boolean isRapidClick(View view, long intervalUnSafeTime) {
        try {
            Object tag = view.getTag(R.id.a);
            long lastTime;
            if (tag == null) {
                lastTime = 0;
            } else {
                lastTime = (long) tag;
            }
            long nowTime = System.currentTimeMillis();
            if (Math.abs(nowTime - lastTime) < intervalUnSafeTime) {
                return true;
            }
            view.setTag(R.id.a, nowTime);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * UNSPECIFIED specs yield the view's natural size with no parent limits. The view's stored
     * measured size is overwritten as a side effect, and the pair is returned as width, then
     * height.
     */
    @NonNull
    public static Pair<Integer, Integer> measureView(@NonNull View view) {
        int measuredHeight = 0;
        int measuredWidth = 0;
        // 不确定测量规格，需要我们重新进行测试
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(width, height);
        measuredHeight = view.getMeasuredHeight();
        measuredWidth = view.getMeasuredWidth();

        return new Pair<>(measuredWidth, measuredHeight);
    }

    /**
     * Picks one of four colour resources from the string's hashCode modulo 4, so equal strings
     * always get the same colour. For example, "a" hashes to 97, and 97 % 4 = 1 gives
     * holo_green_dark. A null or empty string gets a random colour instead.
     */
    public static int pickColorFor(String string) {
        int[] colors = new int[]{
                R.color.a,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark
        };

        int colorPos;
        if (TextUtils.isEmpty(string)) {
            colorPos = RandomUtils.nextInt(0, colors.length);
        } else {
            colorPos = Math.abs(string.hashCode()) % colors.length;
        }

        return ContextCompat.getColor(AppContext.getContext(), colors[colorPos]);
    }

    /**
     * A view without layout params, such as one not yet attached to a parent, is left unchanged.
     * setLayoutParams is called again so the new size is applied.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the menu, anchors it on parent and shows it, returning null if any step throws. A
     * failed reflective read of the private mPopup field is only logged, and the menu still shows
     * without forced icons.
     */
    public static PopupMenu showPopupMenu(Context context, View parent, @MenuRes int menuRes) {
        try {
            PopupMenu popupMenu = new PopupMenu(context, parent);
            popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
            // 让弹出窗口显示图标
            try {
                Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                MenuPopupHelper mPopupMenuPopupHelper = (MenuPopupHelper) mPopup.get(popupMenu);
                mPopupMenuPopupHelper.setForceShowIcon(true);
            } catch (Exception e) {
                Logger.e("ViewUtils", "initPopMenu: ", e);
            }
            popupMenu.show();
            return popupMenu;
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * The null and liveness check runs inside the UiTask, so an activity that finishes before the
     * task runs is skipped.
     */
    public static void finishActivity(final Activity activity) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void run() {
                if(null == activity || ViewUtils.isContextInvalid(activity)){
                    return;
                }

                activity.finish();
            }
        }, 0, 0);

    }

    /**
     * Returns 0 when the id cannot be resolved, which callers cannot tell apart from a real zero
     * dimension.
     */
    public static int getDimensionSize(@DimenRes int id) {
        int dimensionPixelSize = 0;
        try {
            dimensionPixelSize = AppContext.getContext().getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
        }
        return dimensionPixelSize;
    }

    /**
     * Returns an empty string instead of throwing when the id cannot be resolved.
     */
    public static String getStringRes(@StringRes int id) {
        String stringRes = "";
        try {
            stringRes = AppContext.getContext().getResources().getString(id);
        } catch (Exception e) {
        }
        return stringRes;
    }

    /**
     * True when the last accepted click on this view came less than 1000 ms ago. Otherwise the
     * current time is recorded and false is returned, so callers ignore the click on true.
     */
    public static boolean isDebouncedClick(View view){
        return isRapidClick(view, 1000);
    }

    /** The same 1000 ms guard as isDebouncedClick. */
    public static boolean isFastDoubleClick(View view) {
        return isDebouncedClick(view);
    }

    /** A null, finishing or destroyed activity. */
    public static boolean isActivityDestroyed(Activity activity) {
        return isContextInvalid(activity);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Uses the same four colours as pickColorFor, in the same order, for the refresh indicator.
     */
    public static void setColorScheme(@NonNull SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.a,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark
        );
    }
}
