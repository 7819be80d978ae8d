package exposure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Show/hide animations for views that come into sight, and exposure tracking of list items: while
 * a list is tracked, each adapter position that scrolls into sight is reported once.
 */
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

    /** Told about each adapter position that comes into sight while its list is tracked. */
    public interface OnExposureListener {
        void onExposed(RecyclerView recyclerView, int position);
    }

    /** Sides for the directional show/hide animations. */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private static final class Tracking extends RecyclerView.OnScrollListener {
        final Set<Integer> exposed = new HashSet<>();
        final OnExposureListener listener;

        Tracking(OnExposureListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            report(recyclerView);
        }

        void report(RecyclerView recyclerView) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                if (position != RecyclerView.NO_POSITION && exposed.add(position) && listener != null) {
                    listener.onExposed(recyclerView, position);
                }
            }
        }
    }

    /** Starts exposure tracking on the list (again from nothing seen); stop ends it. */
    public static void start(RecyclerView recyclerView, OnExposureListener listener) {
        stop(recyclerView, null);
        Tracking tracking = new Tracking(listener);
        recyclerView.setTag(R.id.exposure_tracking, tracking);
        recyclerView.addOnScrollListener(tracking);
        recyclerView.post(() -> {
            if (recyclerView.getTag(R.id.exposure_tracking) == tracking) {
                tracking.report(recyclerView);
            }
        });
    }

    public static void stop(RecyclerView recyclerView, OnExposureListener listener) {
        Object tracking = recyclerView.getTag(R.id.exposure_tracking);
        if (tracking instanceof Tracking) {
            recyclerView.removeOnScrollListener((Tracking) tracking);
        }
        recyclerView.setTag(R.id.exposure_tracking, null);
    }

    public static void onVisible(RecyclerView recyclerView, OnExposureListener listener) {
        start(recyclerView, listener);
    }

    public static void onInvisible(RecyclerView recyclerView, OnExposureListener listener) {
        stop(recyclerView, listener);
    }

    public static void startExposure(RecyclerView recyclerView, OnExposureListener listener) {
        start(recyclerView, listener);
    }

    public static void stopExposure(RecyclerView recyclerView, OnExposureListener listener) {
        stop(recyclerView, listener);
    }

    /** A page (tab content) came into sight: it is shown, and the lists in it are tracked. */
    public static void track(View view, OnExposureListener listener) {
        onShow(view, listener);
        if (view instanceof RecyclerView) {
            start((RecyclerView) view, listener);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i), listener);
            }
        }
    }

    /** Makes the view visible right away (no animation). */
    public static void onShow(View view, OnExposureListener listener) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** Grows the list open from its top edge. */
    public static void expand(RecyclerView recyclerView, AnimatorListenerAdapter listener) {
        recyclerView.animate().cancel();
        recyclerView.setPivotY(0f);
        recyclerView.setScaleY(0f);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.animate().scaleY(1f).setDuration(DEFAULT_DURATION).setListener(listener);
    }

    public static void animateShow(View view, int side, AnimatorListenerAdapter listener) {
        show(view, side, (int) DEFAULT_DURATION, 0L, listener);
    }

    public static void animateHide(View view, int side, AnimatorListenerAdapter listener) {
        hide(view, side, (int) DEFAULT_DURATION, 0L, listener);
    }

    public static void showTip(View view, int side, AnimatorListenerAdapter listener) {
        show(view, side, (int) DEFAULT_DURATION, 0L, listener);
    }

    public static void hideTip(View view, int side, AnimatorListenerAdapter listener) {
        hide(view, side, (int) DEFAULT_DURATION, 0L, listener);
    }

    public static void fadeIn(View view, int side, int duration, long delay, AnimatorListenerAdapter listener) {
        show(view, side, duration, delay, listener);
    }

    public static void fadeOut(View view, int side, int duration, long delay, AnimatorListenerAdapter listener) {
        hide(view, side, duration, delay, listener);
    }

    /** Slides the view in from the given side (LEFT, TOP, RIGHT, BOTTOM) while it fades in. */
    public static void show(View view, int side, int duration, long delay, AnimatorListenerAdapter listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setTranslationX(offsetX(view, side));
        view.setTranslationY(offsetY(view, side));
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).translationX(0f).translationY(0f)
                .setStartDelay(delay).setDuration(duration).setListener(listener);
    }

    /** Slides the view out towards the given side while it fades out, then hides it (GONE). */
    public static void hide(View view, int side, int duration, long delay, AnimatorListenerAdapter listener) {
        view.animate().cancel();
        view.animate().alpha(0f).translationX(offsetX(view, side)).translationY(offsetY(view, side))
                .setStartDelay(delay).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        view.setTranslationY(0f);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
    }

    private static float offsetX(View view, int side) {
        return side == LEFT ? -view.getWidth() : side == RIGHT ? view.getWidth() : 0f;
    }

    private static float offsetY(View view, int side) {
        return side == TOP ? -view.getHeight() : side == BOTTOM ? view.getHeight() : 0f;
    }
}
