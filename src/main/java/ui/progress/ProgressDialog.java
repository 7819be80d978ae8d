/*
 * Loading dialog with a spinning indicator, driven through static helpers that keep a weak
 * reference to the most recently created dialog. Every show variant ends in showWithOptions on the
 * UI thread, which requests dismissal of the previous dialog, builds a new one and records it.
 * dismissProgress and dismissDelayed act on whatever dialog that reference still holds. When the
 * delay is above one second, the new dialog's close button is revealed after that delay and
 * forwards clicks to the supplied listener.
 */
package ui.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallClipRotatePulseIndicator;
import com.style.sticker.R;

import java.lang.ref.WeakReference;

import task.UiTask;
import app.dialog2.BaseDialog;
import app.dialog2.SimpleDialog;

public class ProgressDialog extends SimpleDialog {

    /**
     * Holds the last dialog from showWithOptions without keeping it reachable; a cleared or unset
     * reference makes the dismiss helpers do nothing.
     */
    private static WeakReference<ProgressDialog> instanceRef;

    private View closeButton;

    @Override
    protected void initViews() {
        super.initViews();
        LayoutInflater inflater = LayoutInflater.from(contentContainer.getContext());
        inflater.inflate(R.layout.uikit_dialog_progress, contentContainer);
        closeButton = contentContainer.findViewById(R.id.close_btn);
        contentContainer.setBackgroundColor(ContextCompat.getColor(contentContainer.getContext(), R.color.transparent));
        AVLoadingIndicatorView loadingView = contentContainer.findViewById(R.id.loading);
        // 设置动画效果
        loadingView.setIndicator(new BallClipRotatePulseIndicator());
        loadingView.setIndicatorColor(getContext().getResources().getColor(R.color.white));
        loadingView.show();
    }

    public ProgressDialog(Context context) {
        super(context);
    }

    public static void dismissProgress(Context context) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The reference is read when the task runs, so the task targets whichever dialog
                // is current at that moment.
                ProgressDialog instance = instanceRef != null ? instanceRef.get() : null;
                if (instance == null) {
                    return;
                }
                // A dialog that is not showing is skipped, and any exception from dismiss is
                // swallowed, so repeated calls have no further effect.
                try {
                    if (instance.isShowing()) {
                        instance.dismiss();
                    }
                } catch (Exception ignore) {
                }
            }
        }, 0, 0);
    }

    public static void dismissDelayed(Context context, long delayMillis) {
        // Delays below 1 are raised to 1 ms, so 0 and -50 both dismiss after 1 ms.
        final long delay = delayMillis < 1 ? 1 : delayMillis;
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress(context);
            }
        }, delay);
    }

    public static void show2(Context context) {
        // Works out to showWithOptions(context, null, false, 0, null): not cancelable and no
        // close-button handling.
        showWithCancel(context, false);
    }

    public static void showWithText(final Context context, final String text, final boolean cancelableOnTouchOutside) {
        // A delay of 0 skips the close-button setup, so the button keeps its layout visibility and
        // gets no listener.
        showWithOptions(context, text, cancelableOnTouchOutside, 0, null);
    }

    /**
     * 显示Progress
     * @param context   上下文
     * @param cancelable 取消
     * @param delay 大于1000毫秒时，延迟后展示关闭按钮
     * @param onCloseListener 监听
     */
    public static void showWithOptions(final Context context, final String texts,
                                     final boolean cancelable, final long delay,
                                     final BaseDialog.OnCloseListener onCloseListener) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog instance = instanceRef != null ? instanceRef.get() : null;
                if (instance != null) {
                    // Dismissal of the previous dialog is only requested through dismissProgress;
                    // the new dialog is created either way.
                    dismissProgress(context);
                }
                ProgressDialog dialog = new ProgressDialog(context);
                // Only delays above 1000 ms set up the close button. A delay of 1500 reveals it
                // about 1.5 s later, while 1000 itself does not.
                if (delay > 1000) {
                    ThreadUtils.runCallback(new ThreadUtils.CallbackOnly() {
                        @Override
                        public void callback(Exception e) {
                            ThreadUtils.runOnUi(new UiTask() {
                                @Override
                                public void execute() {
                                    try {
                                        // The button is revealed on the dialog created by this
                                        // call, which carries the matching click listener.
                                        ProgressDialog instance = dialog;
                                        if (instance != null) {
                                            instance.closeButton.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ignore) {
                                    }
                                }
                            }, 0, 0);
                        }
                    }, 0, delay);
                    // The listener is attached right away; only the visibility change waits for
                    // the delay.
                    dialog.closeButton.setOnClickListener((v) -> {
                        if (onCloseListener != null) {
                            onCloseListener.onClose();
                        }
                    });
                }
                // Recorded before show, so a dismiss issued right after this call finds the new
                // dialog.
                instanceRef = new WeakReference<>(dialog);
                // Whichever flag the callers pass, whether named cancelable or
                // cancelableOnTouchOutside, ends up in setCancelable.
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        }, 0, 0);
    }

    public static void showWithCancel(final Context context, final boolean cancelableOnTouchOutside) {
        showWithText(context, null, cancelableOnTouchOutside);
    }
}
