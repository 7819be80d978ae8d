/*
 * Shows toasts from any caller by posting a UiTask through ThreadUtils.post, and every toast is
 * built with the application context from AppContext. The text overloads all end in
 * showToastInternal. One static Toast is shared, so each new text toast cancels the one before it.
 * showIconToast builds a separate toast with a custom layout and does not track it.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.util.ThreadUtils;
import com.calrolin.libs.common.R;

import app.analytics.ServiceLocator;
import app.AppContext;
import deeplink.DeepLinkHandler;
import task.UiTask;

/**
 * 公共方式显示Toast
 *
 */
public class ToastUtils {

    /**
     * The last text toast shown. It is read and replaced only inside posted tasks, where the old
     * one is cancelled before the new one is made.
     */
    private static Toast toast;

    public static void showLong(String toast) {
        // Passes true for toastWhenDeeplinkDisabled, so this toast goes through the
        // DeepLinkHandler check.
        showToastInternal(AppContext.get(), toast, Toast.LENGTH_LONG, true);
    }

    public static void showLongRes(Context context, @StringRes int resId) {
        // The string is resolved with the application context before the toast task is posted.
        showLongText(context, AppContext.get().getString(resId));
    }

    public static void showLongText(Context context, String toast) {
        showToast(context, toast, Toast.LENGTH_LONG);
    }

    public static void showShortRes(Context context, @StringRes int resId) {
        showShortText(context, AppContext.get().getString(resId));
    }

    public static void showShortText(Context context, String toast) {
        showToast(context, toast, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String toast, final int duration) {
        showToastInternal(context, toast, duration, false);
    }

    public static void showToastInternal(final Context context, final String toast, final int duration, boolean toastWhenDeeplinkDisabled) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                // With the flag set, the toast is dropped unless DeepLinkHandler reports enabled.
                // The check runs when the task executes, not when it is posted.
                if (toastWhenDeeplinkDisabled) {
                    boolean enabled = ServiceLocator.getService(DeepLinkHandler.class).isEnabled();
                    if (!enabled) {
                        return;
                    }
                }
                Context ctx = AppContext.get();
                try {
                    if (ToastUtils.toast != null) {
                        ToastUtils.toast.cancel();
                    }
                    ToastUtils.toast = Toast.makeText(ctx, toast, duration);
                    ToastUtils.toast.show();
                } catch (Exception e) {
                    // If cancelling or showing fails, a fresh toast is shown without being stored,
                    // so the next call will not cancel it.
                    Toast.makeText(AppContext.get(), toast, duration).show();
                }
            }
        }, 0L, 0L);
    }

    /**
     * resId is the icon drawable and rid is the text string resource.
     */
    public static void showIconToast(final Context context, final int resId, final int rid) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void execute() {
                Context ctx = AppContext.get();
                try {
                    Toast toast = new Toast(ctx);
                    LayoutInflater inflater = LayoutInflater.from(ctx);
                    View view = inflater.inflate(R.layout.toast_with_icon, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    ImageView image = view.findViewById(R.id.toast_icon);
                    text.setText(rid);
                    image.setImageResource(resId);

                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    // On any failure it falls back to a plain short toast with the text only.
                    Toast.makeText(ctx, rid, Toast.LENGTH_SHORT).show();
                }
            }
        }, 0L, 0L);
    }
}
