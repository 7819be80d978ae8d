/*
 * Base of animated spinner drawables. start() gets the subclass's animators once and runs them.
 * Each update stores a value in the subclass and calls invalidateSelf(), which leads to
 * draw(Canvas); that moves the canvas to the bounds' origin and passes the shared paint to the
 * subclass's draw. stop() ends the animators and drops them, so the next start() creates new ones.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the spinner drawables shown by AVLoadingIndicatorView: subclasses make their value
 * animators once and draw the current frame from the values those animators set.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * Shared by every frame; subclass draws that change its style or alpha set them back before
     * returning.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ValueAnimator> animators;
    /**
     * Kept apart from the paint so getAlpha returns the value last set.
     */
    private int alpha = 255;

    protected Indicator() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Creates the animators; each one's update listener stores its value and calls invalidateSelf(). */
    protected abstract List<ValueAnimator> onCreateAnimators();

    /** Draws one frame inside getBounds(). */
    protected abstract void draw(Canvas canvas, Paint paint);

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The translation lets subclasses draw in coordinates from 0,0 to width(),height().
        canvas.translate(getBounds().left, getBounds().top);
        draw(canvas, paint);
        canvas.restore();
    }

    protected int width() {
        return getBounds().width();
    }

    protected int height() {
        return getBounds().height();
    }

    @Override
    public void start() {
        if (animators == null) {
            animators = new ArrayList<>(onCreateAnimators());
        }
        // A second start() does nothing while any animator has started.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator a : animators) {
            a.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) {
            return;
        }
        for (ValueAnimator a : animators) {
            if (a.isStarted()) {
                // Listeners are removed before end(), so the final value end() jumps to is neither
                // stored nor redrawn.
                a.removeAllUpdateListeners();
                a.end();
            }
        }
        // Dropping the list makes isRunning false and forces a rebuild on the next start().
        animators = null;
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator a : animators) {
            // isStarted is already true during a start delay, so a delayed animator counts as
            // running.
            if (a.isStarted()) {
                return true;
            }
        }
        return false;
    }

    /** An endless animator over the given values whose updates store into the given slot. */
    protected ValueAnimator loop(long duration, long delay, ValueAnimator.AnimatorUpdateListener l, float... values) {
        // With values such as 1, 0.3, 1 the animator passes through them in order over one
        // duration.
        ValueAnimator a = ValueAnimator.ofFloat(values);
        a.setDuration(duration);
        // Repeats restart from the first value, which is why subclasses end each value list on
        // that same value.
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setStartDelay(delay);
        a.addUpdateListener(animation -> {
            l.onAnimationUpdate(animation);
            invalidateSelf();
        });
        return a;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, since only the drawn shapes cover pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
