/*
 * Builds and shows a Snackbar through a chained builder. alert() wraps an activity in an Alert,
 * the with-methods fill in the message, action text and click listener and return the same Alert,
 * and show() reads those fields once to make the bar. Giving an action text makes the bar long and
 * adds the action button. Without one the bar is short and the listener is not used.
 */
package com.calrolin.uikit.widget;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Snackbar shortcut: SnackBarUtils.alert(activity).withMessage(..).withActionMessage(..).withOnClickListener(..).show(). */
public final class SnackBarUtils {

    /**
     * Private, so the class has no instances and alert() is the entry point.
     */
    private SnackBarUtils() {
    }

    public static Alert alert(Activity activity) {
        return new Alert(activity);
    }

    public static final class Alert {
        private final Activity activity;
        /**
         * Starts as an empty string so show() has a message even when withMessage is never called.
         */
        private CharSequence message = "";
        private CharSequence actionMessage;
        private View.OnClickListener onClickListener;

        Alert(Activity activity) {
            this.activity = activity;
        }

        public Alert withMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Alert withActionMessage(CharSequence actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        public Alert withOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        /** Shows the bar over the activity's content; nothing when the activity is gone. */
        public Snackbar show() {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            View root = activity.findViewById(android.R.id.content);
            if (root == null) {
                return null;
            }
            Snackbar bar = Snackbar.make(root, message, actionMessage != null ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
            if (actionMessage != null) {
                // A no-op lambda stands in when no listener was given, so the action button is
                // still shown.
                bar.setAction(actionMessage, onClickListener != null ? onClickListener : v -> { });
            }
            bar.show();
            // Returns the shown bar so callers can dismiss or change it; null from the early
            // returns means nothing was shown.
            return bar;
        }
    }
}
