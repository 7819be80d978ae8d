/*
 * Progress dialog drawn inside SimpleDialog's content container, shown and dismissed mainly
 * through static methods that track one shared instance by weak reference. Builder and the
 * deprecated show methods all end in showInternal. That method queues a UiTask that asks
 * dismissCurrent to close any live shared dialog, builds a fresh one, applies the message and
 * colors, optionally schedules a close button, records the dialog as current and shows it. Message
 * and color changes made after initViews go straight to the views; messageText keeps the message.
 */
package app.dialog2;

import task.UiTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.ThreadUtils;
import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.indicators.BallClipRotatePulseIndicator;

import java.lang.ref.WeakReference;

public class ProgressDialog extends SimpleDialog {

    /**
     * Collects options for showInternal; get one from ProgressDialog.builder, since the
     * constructor is private.
     */
    public static final class Builder {

        private Context context;
        private String message;
        private boolean cancelable;
        private long delayMillis;
        private ProgressDialog.OnCloseListener closeListener;
        /**
         * Null means keep the layout default; a resource id, when given, wins over the raw color
         * in showInternal.
         */
        private Integer indicatorColor = null;
        private Integer indicatorColorRes = null;
        private Integer messageColor = null;
        private Integer messageColorRes = null;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            this.indicatorColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public void show() {
            // Settings never set stay null, zero or false: default colors, no message, not
            // cancelable, and a delay too short to wire a close button.
            ProgressDialog.showInternal(context, message, cancelable, delayMillis, indicatorColor, indicatorColorRes, messageColor, messageColorRes, closeListener);
        }
    }

    /**
     * Weak reference to the dialog that showInternal created last; a cleared reference makes
     * dismissCurrent do nothing.
     */
    private static WeakReference<ProgressDialog> currentInstance = null;

    private TextView messageView;
    private String messageText;
    private AVLoadingIndicatorView indicatorView;
    private View closeView;

    @Override
    protected void initViews() {
        // Must run first, because SimpleDialog's initViews inflates the layout that provides
        // contentContainer.
        super.initViews();
        LayoutInflater.from(this.contentContainer.getContext()).inflate(R.layout.dialog_progress_content, contentContainer);
        indicatorView = this.contentContainer.findViewById(R.id.loading_indicator);
        indicatorView.setIndicator(new BallClipRotatePulseIndicator());
        indicatorView.setIndicatorColor(getContext().getResources().getColor(R.color.progress_indicator_color));
        indicatorView.show();

        messageView = this.contentContainer.findViewById(R.id.progress_message);
        messageView.setTextColor(getContext().getResources().getColor(R.color.progress_message_color));
        closeView = this.contentContainer.findViewById(R.id.close_button);

        // This runs from the super constructor, before messageText can be set, so the message view
        // starts hidden; setMessageText shows it later.
        updateMessage(messageText);
    }

    private void updateMessage(String message) {
        // Null until initViews has found the view.
        if (messageView == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateIndicatorColor(int color) {
        if (indicatorView != null) {
            indicatorView.setIndicatorColor(color);
        }
    }

    public ProgressDialog(Context context) {
        super(context);
    }

    private void setMessageText(String message) {
        this.messageText = message;
        updateMessage(message);
    }

    private void setMessageColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    /**
     * The context argument does not affect which dialog closes. The current shared one, if still
     * reachable, is dismissed, and any exception from that is dropped.
     */
    public static void dismissCurrent(Context context) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                ProgressDialog dialog = null;
                if (currentInstance != null) {
                    dialog = currentInstance.get();
                }
                if (dialog == null) {
                    return;
                }

                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
            }
        }, 0L, 0L);
    }

    public static void dismissDelayed(Context context, long delayedMills) {
        // Clamps the delay to at least 1 ms before scheduling dismissCurrent.
        if (delayedMills < 1) {
            delayedMills = 1;
        }
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                dismissCurrent(context);
            }
        }, delayedMills);
    }

    /**
     * @deprecated use {@link Builder}
     */
    @Deprecated
    public static void showDefault(Context context) {
        showWithCancelable(context, false);
    }

    /**
     * @deprecated use {@link Builder}
     */
    @Deprecated
    public static void showWithMessage(Context context, String message, boolean cancelable) {
        // Passes a zero delay and no listener, so no close button is wired.
        showWithCloseListener(context, message, cancelable, 0, null);
    }

    /**
     * @deprecated use {@link Builder}
     */
    @Deprecated
    public static void showWithCloseListener(Context context, String message, boolean cancelable, long closeButtonDelayMills, OnCloseListener closeListener) {
        showInternal(context, message, cancelable, closeButtonDelayMills, null, null, null, null, closeListener);
    }

    private static void showInternal(Context context, String message, boolean cancelable, long closeButtonDelayMills, Integer indicatorColor, Integer indicatorColorRes, Integer messageColor, Integer messageColorRes, OnCloseListener closeListener) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                Log.d("ProgressDialog", "showInThread: " + Thread.currentThread().getName());
                ProgressDialog dialog = null;
                if (currentInstance != null) {
                    dialog = currentInstance.get();
                }
                if (dialog != null) {
                    // dismissCurrent queues its own task, which looks up currentInstance again
                    // when it runs.
                    dismissCurrent(context);
                }
                dialog = new ProgressDialog(context);
                dialog.setMessageText(message);
                // Resource ids take precedence: given both indicatorColorRes and indicatorColor,
                // only the resolved resource is applied. The message colors follow the same rule.
                if (indicatorColorRes != null) {
                    dialog.updateIndicatorColor(context.getResources().getColor(indicatorColorRes));
                } else if (indicatorColor != null) {
                    dialog.updateIndicatorColor(indicatorColor);
                }
                if (messageColorRes != null) {
                    dialog.setMessageColor(context.getResources().getColor(messageColorRes));
                } else if (messageColor != null) {
                    dialog.setMessageColor(messageColor);
                }
                // The delay must be strictly greater than 1000 ms: 1000 wires nothing, while 1500
                // schedules the reveal with that delay. Below the threshold the close button gets
                // no click listener either.
                if (closeButtonDelayMills > 1000) {
                    // Reveal the close button once the delay has passed
                    final ProgressDialog shownDialog = dialog;
                    ThreadUtils.runTask(new ThreadUtils.CallbackOnly() {
                        @Override
                        public void callback(Exception exception) {
                            ThreadUtils.runTask(new UiTask() {
                                @Override
                                public void execute() {
                                    // Any exception while showing the button is dropped.
                                    try {
                                        // Targets the dialog this delay was scheduled for.
                                        if (shownDialog != null) {
                                            shownDialog.closeView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        //ignored
                                    }
                                }
                            }, 0L, 0L);
                        }
                    }, 0L, closeButtonDelayMills);
                    // The click only calls closeListener; closing the dialog is left to the
                    // listener.
                    dialog.closeView.setOnClickListener(v -> handleClose(closeListener, v));
                }
                // Recorded before show, so dismissCurrent and the next showInternal find this
                // dialog.
                currentInstance = new WeakReference<>(dialog);
                dialog.setCancelable(cancelable);
                dialog.show();
            }

            private static void handleClose(OnCloseListener listener, View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }, 0L, 0L);
    }

    /**
     * @deprecated use {@link Builder}
     */
    @Deprecated
    public static void showWithCancelable(Context context, boolean cancelable) {
        // Passes a null message, which leaves the message view hidden.
        showWithMessage(context, null, cancelable);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }


    /**
     * Declared here, this interface hides BaseDialog.OnCloseListener inside ProgressDialog, so the
     * Builder and the show methods take this one.
     */
    public interface OnCloseListener {
        void onClose();
    }

}
