/*
 * Custom view that hosts one Indicator drawable, sizes it to a centred square, and runs its
 * animation only while the view is visible and attached. The constructor reads size limits, an
 * indicator class name and a colour from XML attributes, and falls back to a BallPulseIndicator
 * when no name resolves. Visibility changes and attaching re-check the animation through
 * updateAnimation, while detaching stops it. onDraw keeps requesting frames while the indicator
 * runs. Every fade method first cancels any earlier fade.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.indicators.BallPulseIndicator;
import com.calrolin.uikit.widget.indicators.Indicator;

/**
 * Loading spinner: draws an {@link Indicator} drawable and runs its animation while shown.
 * show()/hide() switch at once; smoothToShow()/smoothToHide() fade in and out.
 */
public class AVLoadingIndicatorView extends View {

    private static final long FADE_MS = 200;

    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;
    private Indicator indicator;
    private int indicatorColor;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, 0);
        // Defaults are a 24 dp minimum and a 48 dp maximum on each side, truncated to whole
        // pixels.
        minWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minWidth, (int) (24 * density));
        maxWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxWidth, (int) (48 * density));
        minHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minHeight, (int) (24 * density));
        maxHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxHeight, (int) (48 * density));
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);
        a.recycle();
        // Runs after the colour is read so the new indicator gets it. An empty or unknown name
        // leaves indicator null, which triggers the fallback below.
        setIndicator(name);
        if (indicator == null) {
            setIndicator(new BallPulseIndicator());
        }
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) {
            return;
        }
        // The old drawable is unhooked and stopped so it no longer asks this view to redraw.
        if (indicator != null) {
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
            indicator.stop();
        }
        indicator = d;
        if (d != null) {
            d.setColor(indicatorColor);
            // The callback, together with verifyDrawable, lets the drawable's invalidations and
            // scheduled frames reach this view.
            d.setCallback(this);
            updateBounds(getWidth(), getHeight());
            if (isShownNow()) {
                d.start();
            }
        }
        postInvalidate();
    }

    /** Sets the indicator by class name: a simple name is looked up in the indicators package. */
    public void setIndicator(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        // A simple name gets the Indicator package prefixed: "BallPulseIndicator" becomes
        // com.calrolin.uikit.widget.indicators.BallPulseIndicator. The class needs a no-argument
        // constructor; a missing or inaccessible one, or a class that is not an Indicator, is
        // caught.
        String cls = name.contains(".") ? name : Indicator.class.getPackage().getName() + "." + name;
        try {
            setIndicator((Indicator) Class.forName(cls).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            // unknown name: keep the current indicator
        }
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        if (indicator != null) {
            indicator.setColor(color);
        }
        invalidate();
    }

    public void show() {
        // Cancelling first stops a running fade-out's end action from hiding the view again
        // afterwards.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void smoothToShow() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            // Only a hidden view starts from transparent; a visible one fades up from its current
            // alpha.
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_MS).withEndAction(null);
    }

    public void smoothToHide() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> {
            setVisibility(GONE);
            // Alpha is reset after hiding, so a later plain setVisibility(VISIBLE) shows the view
            // opaque.
            setAlpha(1f);
        });
    }

    private boolean isShownNow() {
        return getVisibility() == VISIBLE && isAttachedToWindow();
    }

    private void updateAnimation() {
        if (indicator == null) {
            return;
        }
        if (isShownNow()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // Every visibility path re-checks isShownNow, so the indicator starts and stops with this
        // view's own visibility.
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        animate().cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        if (indicator == null) {
            return;
        }
        // Takes the largest square inside the padding and centres it. A 100 x 60 px view with no
        // padding gives side 60 at left 20, top 0. A size smaller than the padding clamps the side
        // to 0.
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        side = Math.max(side, 0);
        int left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
        indicator.setBounds(left, top, left + side, top + side);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
            if (indicator.isRunning()) {
                // Keeps redrawing each frame while the indicator runs, and stops requesting frames
                // once it is stopped.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = minWidth + getPaddingLeft() + getPaddingRight();
        int h = minHeight + getPaddingTop() + getPaddingBottom();
        // Asks for the minimum size plus padding. resolveSizeAndState uses an exact parent size as
        // given and caps the request at an at-most limit. At density 2 with 8 px padding per side,
        // the request is 48 + 16 = 64 px.
        setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0),
                resolveSizeAndState(h, heightMeasureSpec, 0));
    }
}
