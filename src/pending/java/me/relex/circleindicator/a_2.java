/*
 * A LinearLayout that shows a row or column of page-indicator dots, one child View per page, and
 * highlights one of them. The constructor reads styled attributes into a b config, and applyConfig
 * turns that config into sizes, drawables, orientation, gravity and four animators. applyConfig
 * must run before setIndicators or selectIndicator, because both of them use those animators.
 * setIndicators grows or trims the children to a given count and snaps each one into its selected
 * or unselected look. selectIndicator then moves the highlight from the old position to the new
 * one with the animated in and out animators. Both methods record the highlighted index in
 * currentPosition.
 */
package me.relex.circleindicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

class a_2 extends LinearLayout {
    /**
     * These stay -1 until applyConfig replaces them with the attribute value or the 5dp default.
     */
    protected int indicatorMargin = -1;
    protected int indicatorWidth = -1;
    protected int indicatorHeight = -1;

    protected Animator unselectedOutAnimator;
    protected Animator selectedInAnimator;
    protected Animator unselectedResetAnimator;
    protected Animator selectedResetAnimator;


    protected int selectedIndicatorRes;
    protected int unselectedIndicatorRes;
    protected ColorStateList selectedTint;
    protected ColorStateList unselectedTint;


    /**
     * -1 means no dot is highlighted, so the first selectIndicator call has no previous dot to
     * animate out.
     */
    protected int currentPosition = -1;

    @Nullable
    private IndicatorCreatedListener indicatorCreatedListener;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * mutate() gives this view its own drawable state, so tinting one dot does not change other
     * views that load the same resource. Without a tint, the plain resource is set.
     */
    private void applyBackground(View view, @DrawableRes int drawableRes, @Nullable ColorStateList tint) {
        if (tint != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(
                    ContextCompat.getDrawable(getContext(), drawableRes).mutate()
            );
            DrawableCompat.setTintList(wrappedDrawable, tint);

            ViewCompat.setBackground(view, wrappedDrawable);
        } else {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * With no attributes, a fresh b is returned with its own field defaults. Otherwise, sizes and
     * ints fall back to -1, and g falls back to f, so the unselected drawable matches the selected
     * one unless it is given separately. The TypedArray must be recycled after reading.
     */
    private b readConfig(Context context, AttributeSet attrs) {
        final b config = new b();
        if (attrs == null) return config;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.t);
        config.a = typedArray.getDimensionPixelSize(R.styleable.C, -1);
        config.b = typedArray.getDimensionPixelSize(R.styleable.z, -1);
        config.c = typedArray.getDimensionPixelSize(R.styleable.A, -1);
        config.d = typedArray.getResourceId(R.styleable.u, R.animator.a);
        config.e = typedArray.getResourceId(R.styleable.v, 0);
        config.f = typedArray.getResourceId(R.styleable.w, R.drawable.a);
        config.g = typedArray.getResourceId(R.styleable.x, config.f);
        config.h = typedArray.getInt(R.styleable.B, -1);
        config.i = typedArray.getInt(R.styleable.y, -1);
        typedArray.recycle();

        return config;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        applyConfig(readConfig(context, attrs));

        // The layout preview shows three dots with the second one selected.
        if (isInEditMode()) {
            setIndicators(3, 1);
        }
    }

    protected void addIndicatorView(int orientation) {
        final View indicator = new View(getContext());
        final LayoutParams params = generateDefaultLayoutParams();
        params.width = indicatorWidth;
        params.height = indicatorHeight;
        // The margin goes on both sides along the layout axis, so two neighbouring dots are two
        // margins apart.
        if (orientation == LinearLayout.HORIZONTAL) {
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
        } else {
            params.topMargin = indicatorMargin;
            params.bottomMargin = indicatorMargin;
        }
        addView(indicator, params);
    }

    public void selectIndicator(int currentPosition) {
        // Selecting the current position again does nothing, so a running animation is not
        // restarted.
        if (this.currentPosition == currentPosition) return;

        // end() snaps a running animator to its final values before cancel(), so a dot is not left
        // at an in-between value.
        if (unselectedOutAnimator.isRunning()) {
            unselectedOutAnimator.end();
            unselectedOutAnimator.cancel();
        }

        if (selectedInAnimator.isRunning()) {
            selectedInAnimator.end();
            selectedInAnimator.cancel();
        }

        // lastView is null when the old index is beyond the current children, for example after
        // setIndicators removed them; in that case only the new dot is updated.
        int lastPosition = this.currentPosition;
        if (lastPosition >= 0) {
            View lastView = getChildAt(lastPosition);
            if (lastView != null) {
                applyBackground(lastView, unselectedIndicatorRes, unselectedTint);
                unselectedOutAnimator.setTarget(lastView);
                unselectedOutAnimator.start();
            }
        }

        // getChildAt returns null for an index with no child, so an out-of-range position is
        // recorded without changing any view.
        View currentView = getChildAt(currentPosition);
        if (currentView != null) {
            applyBackground(currentView, selectedIndicatorRes, selectedTint);
            selectedInAnimator.setTarget(currentView);
            selectedInAnimator.start();
        }

        this.currentPosition = currentPosition;
    }

    protected Animator createUnselectedAnimator(b config) {
        Animator animator;
        // With no separate unselected animator (e = 0), the selected animator is reused and played
        // backward. For example, at fraction 0.25 ReverseInterpolator returns 0.75.
        if (config.e == 0) {
            animator = AnimatorInflater.loadAnimator(getContext(), config.d);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(getContext(), config.e);
        }
        return animator;
    }

    public void setIndicators(int indicatorCount, int currentPosition) {
        if (selectedResetAnimator.isRunning()) {
            selectedResetAnimator.end();
            selectedResetAnimator.cancel();
        }
        if (unselectedResetAnimator.isRunning()) {
            unselectedResetAnimator.end();
            unselectedResetAnimator.cancel();
        }

        int childCount = getChildCount();
        // Children are reused and only the difference is added or removed. For example, 5 children
        // and a count of 3 removes the children at indices 3 and 4.
        if (indicatorCount < childCount) {
            removeViews(indicatorCount, childCount - indicatorCount);
        } else if (indicatorCount > childCount) {
            int addCount = indicatorCount - childCount;
            int orientation = getOrientation();
            for (int i = 0; i < addCount; i++) {
                addIndicatorView(orientation);
            }
        }

        for (int i = 0; i < indicatorCount; i++) {
            View indicator = getChildAt(i);
            // Starting and then ending a zero-duration reset animator applies its end values at
            // once, so every dot takes its final look with no visible animation.
            if (currentPosition == i) {
                applyBackground(indicator, selectedIndicatorRes, selectedTint);
                selectedResetAnimator.setTarget(indicator);
                selectedResetAnimator.start();
                selectedResetAnimator.end();
            } else {
                applyBackground(indicator, unselectedIndicatorRes, unselectedTint);
                unselectedResetAnimator.setTarget(indicator);
                unselectedResetAnimator.start();
                unselectedResetAnimator.end();
            }
            if (indicatorCreatedListener != null) {
                indicatorCreatedListener.onIndicatorCreated(indicator, i);
            }
        }
        this.currentPosition = currentPosition;
    }

    public void applyConfig(b config) {
        // 5dp converted to pixels and rounded to the nearest integer: a density of 1.5 gives 7.5 +
        // 0.5, which becomes 8 px.
        int defaultIndicatorWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()) + 0.5f);


        indicatorWidth =
                config.a < 0 ? defaultIndicatorWidth : config.a;
        indicatorHeight =
                config.b < 0 ? defaultIndicatorWidth : config.b;
        indicatorMargin =
                config.c < 0 ? defaultIndicatorWidth : config.c;

        // The in/out animators and the reset animators are separate instances, so a reset in
        // setIndicators does not disturb a running selection animation. Only the reset animators
        // get zero duration.
        selectedInAnimator = createAnimator(config);
        selectedResetAnimator = createAnimator(config);
        selectedResetAnimator.setDuration(0);

        unselectedOutAnimator = createUnselectedAnimator(config);
        unselectedResetAnimator = createUnselectedAnimator(config);
        unselectedResetAnimator.setDuration(0);

        // A zero f falls back to the default drawable, and a zero g falls back to f.
        selectedIndicatorRes = config.f == 0 ? R.drawable.a : config.f;
        unselectedIndicatorRes = config.g == 0 ? config.f : config.g;


        // Only h equal to 1 gives a vertical layout; -1 and every other value give horizontal. A
        // negative gravity falls back to center.
        setOrientation(config.h == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(config.i >= 0 ? config.i : Gravity.CENTER);
    }

    protected Animator createAnimator(b config) {
        return AnimatorInflater.loadAnimator(getContext(), config.d);
    }

    public void setIndicatorCreatedListener(
            @Nullable IndicatorCreatedListener indicatorCreatedListener) {
        this.indicatorCreatedListener = indicatorCreatedListener;
    }

    public interface IndicatorCreatedListener {
        void onIndicatorCreated(View indicatorView, int position);
    }

    /**
     * Maps a fraction t to |1 - t|, so 0 becomes 1 and 1 becomes 0, which plays an animator in
     * reverse.
     */
    protected static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }
}
