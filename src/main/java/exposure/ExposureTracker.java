package exposure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Show/hide animations for views that come into sight. */
public final class ExposureTracker {

    private static final long DEFAULT_DURATION = 300;

    private ExposureTracker() {
    }

    /** Makes the view visible with a short fade-in. */
    public static void show(View view, AnimatorListenerAdapter listener) {
        fadeIn(view, (int) DEFAULT_DURATION, listener);
    }

    /** Draws attention to a view that just changed: a fade-in over duration ms. */
    public static void animate(View view, int duration, AnimatorListenerAdapter listener) {
        fadeIn(view, duration, listener);
    }

    public static void fadeIn(View view, int duration, AnimatorListenerAdapter listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(listener);
    }

    /** Fades the view out, then hides it (GONE). */
    public static void fadeOut(View view, int duration, AnimatorListenerAdapter listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }
}
