package app.dialog2;

import task.UiTask;

import android.content.Context;
import android.view.View;

import app.util.ThreadUtils;
import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallClipRotatePulseIndicator;

import java.lang.ref.WeakReference;

public class LoadingDialog extends BaseDialog {
    /**
     * Held weakly so a dismissed, unreferenced dialog can be collected; at most one instance is
     * tracked.
     */
    private static WeakReference<LoadingDialog> currentInstance = null;

    /**
     * Private: instances come only from showLoading and showLoadingWithCancelable.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_loading, null);
        AVLoadingIndicatorView indicatorView = contentView.findViewById(R.id.loading_indicator);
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
                // Nothing is tracked, or it was already collected, so there is nothing to dismiss.
                if (dialog == null) {
                    return;
                }

                // Exceptions from dismiss are swallowed so callers never see them.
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
        // Delays below 1 ms are raised to 1, e.g. 0 or -500 becomes 1.
        if (delayedMills < 1) {
            delayedMills = 1;
        }
        ThreadUtils.runDelayed(LoadingDialog::dismissLoading, delayedMills);
    }

    public static void showLoading(Context context) {
        // Not cancelable, so neither back presses nor content taps dismiss it.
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
                // A tracked dialog is passed to dismissLoading before the new one replaces the
                // reference.
                if (dialog != null) {
                    dismissLoading();
                }
                dialog = new LoadingDialog(context);
                currentInstance = new WeakReference<>(dialog);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        }, 0L, 0L);
    }
}
