package ui;

import android.view.View;

/** View helpers of the pages that fade parts in and out. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Fades the view out and then hides it (GONE); endAction, when given, runs after that. */
    public static void hide(View view, Runnable endAction) {
        view.animate().alpha(0f).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
            if (endAction != null) {
                endAction.run();
            }
        }).start();
    }
}
