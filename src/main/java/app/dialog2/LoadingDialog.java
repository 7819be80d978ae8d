/*
 * Spinner dialog managed mostly through static methods that keep one shared instance in a weak
 * reference. Each show variant queues a UiTask through ThreadUtils that closes any live shared
 * dialog via dismissLoading, builds a new one, records it as current and shows it. The dismiss
 * methods look up the current one again when their task runs. The longest show overload adds a
 * message, a cancel callback and an optional timeout that cancels that particular dialog.
 */
package app.dialog2;

import task.UiTask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.ThreadUtils;
import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallClipRotatePulseIndicator;

import java.lang.ref.WeakReference;

public class LoadingDialog extends BaseDialog {
    /**
     * This is weak, so the shared dialog can be garbage collected; get() then returns null and the
     * dismiss path simply returns.
     */
    private static WeakReference<LoadingDialog> currentInstance = null;

    /** Set in initViews (runs from the super constructor), so it has no initializer. */
    private AVLoadingIndicatorView indicatorView;

    /**
     * The statics below track one shared instance; a screen may also hold its own (setEnabled).
     */
    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void initViews() {
        // This runs from BaseDialog's constructor; assigning contentView here is what lets
        // BaseDialog.show pass its null check.
        contentView = View.inflate(getContext(), R.layout.dialog_loading, null);
        indicatorView = contentView.findViewById(R.id.loading_indicator);
        indicatorView.setIndicator(new BallClipRotatePulseIndicator());
        indicatorView.setIndicatorColor(getContext().getResources().getColor(R.color.loading_indicator_color));
        indicatorView.show();
    }

    public static void dismissLoading() {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                LoadingDialog dialog = null;
                if (currentInstance != null) {
                    dialog = currentInstance.get();
                }
                if (dialog == null) {
                    return;
                }

                // Any exception from isShowing or dismiss is dropped, so a failed close never
                // reaches the caller.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
            }
        }, 0L, 0L);
    }

    public static void dismissLoadingDelayed(long delayedMills) {
        // Clamps the delay to at least 1 ms; 0 and -5 both become 1.
        if (delayedMills < 1) {
            delayedMills = 1;
        }
        ThreadUtils.runDelayed(LoadingDialog::dismissLoading, delayedMills);
    }

    public static void showLoading(Context context) {
        // The dialog is not cancelable, so back presses and taps on the content leave it up.
        showLoadingWithCancelable(context, false);
    }

    public static void showLoadingWithCancelable(Context context, boolean cancelable) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                LoadingDialog dialog = null;
                if (currentInstance != null) {
                    dialog = currentInstance.get();
                }
                if (dialog != null) {
                    // Closing goes through dismissLoading, which looks up currentInstance again
                    // inside its own task.
                    dismissLoading();
                }
                dialog = new LoadingDialog(context);
                // Recorded before show, so later static dismiss calls find this dialog.
                currentInstance = new WeakReference<>(dialog);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        }, 0L, 0L);
    }

    /** Shows this dialog when enabled, dismisses it when not. */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            if (!isShowing()) {
                show();
            }
        } else if (isShowing()) {
            dismiss();
        }
    }

    public void setColorRes(int colorRes) {
        // Takes a color resource id and resolves it through the dialog's context resources.
        indicatorView.setIndicatorColor(getContext().getResources().getColor(colorRes));
    }

    private void setMessage(String message) {
        TextView messageView = contentView.findViewById(R.id.loading_message);
        messageView.setText(message);
        // Null or empty text hides the message view; any other text shows it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static void show(Context context) {
        showLoading(context);
    }

    public static void show(Context context, String message, boolean cancelable) {
        // A zero timeout and a null onCancel mean no auto-cancel and no cancel callback.
        show(context, message, cancelable, 0L, null);
    }

    /**
     * Shows the shared dialog with a message. When timeoutMills > 0 and the dialog is still up
     * then, it is cancelled; onCancel runs whenever it is cancelled (timeout or back press).
     */
    public static void show(Context context, String message, boolean cancelable, long timeoutMills, Runnable onCancel) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                LoadingDialog dialog = currentInstance != null ? currentInstance.get() : null;
                if (dialog != null) {
                    dismissLoading();
                }
                LoadingDialog shown = new LoadingDialog(context);
                currentInstance = new WeakReference<>(shown);
                shown.setCancelable(cancelable);
                shown.setMessage(message);
                if (onCancel != null) {
                    shown.setOnCancelListener(d -> onCancel.run());
                }
                shown.show();
                if (timeoutMills > 0) {
                    ThreadUtils.runOnUiThread(() -> {
                        // Checks the local shown, not currentInstance, so this timer never cancels
                        // a newer shared dialog.
                        if (shown.isShowing()) {
                            shown.cancel();
                        }
                    }, timeoutMills);
                }
            }
        }, 0L, 0L);
    }

    public static void dismissCurrent(Context context) {
        // Delegates to dismissLoading, closing whatever dialog is shared when that task runs.
        dismissLoading();
    }

}
