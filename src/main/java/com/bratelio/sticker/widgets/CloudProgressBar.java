/*
 * Draws an endlessly repeating ripple animation clipped to a rounded rectangle the size of the
 * view. The outer layout supplies four theme colours and a corner radius. On its first draw it
 * creates a ProgressRenderer, hands it those colours and starts it, then resets the renderer's
 * bounds to the measured size before each draw. The renderer paints a background colour and
 * expanding circles based on the time since start, then requests the next animation frame, so
 * drawing continues while it runs.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.style.sticker.R;

public class CloudProgressBar extends FrameLayout {
    private int redColor;
    private int accentColor;
    private int greenColor;
    private int orangeColor;
    private int cornerRadius;
    private ProgressRenderer progressRenderer;
    /**
     * Gates drawing; when false, onDraw skips the renderer.
     */
    private boolean animating = true;

    public CloudProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        // FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        accentColor = getResources().getColor(R.color.colorAccent);
        greenColor = getResources().getColor(R.color.holo_green_light);
        orangeColor = getResources().getColor(R.color.holo_orange_light);
        redColor = getResources().getColor(R.color.holo_red_light);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }

        // Created lazily on the first draw, once the view has been measured.
        if (null == progressRenderer) {
            progressRenderer = new ProgressRenderer(this);
            progressRenderer.setColors(accentColor, greenColor, orangeColor, redColor);
            progressRenderer.start();
        }
        updateRenderBounds();
        progressRenderer.draw(canvas);
    }

    private void updateRenderBounds() {
        // Refreshed every frame, so a new size or corner radius shows on the next draw.
        progressRenderer.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight(), cornerRadius);
    }

    public void setCornerRadius(int radius) {
        // Does not invalidate; the value applies at the next draw.
        this.cornerRadius = radius;
    }

    public static class ProgressRenderer {
        /**
         * Shared by all renderers; it maps 0 to 0 and 1 to 1, easing slowly at both ends.
         */
        private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        private final Paint paint;
        private final RectF tempRect;

        /**
         * Set by start; while pulseStartTime is above 0, the fade-out branch of draw stays active
         * even after running is false.
         */
        private boolean running;
        private int radius;
        private float progress;
        private RectF bounds;
        private long startTime, pulseStartTime;
        private int colorFourth;
        private int colorPrimary;
        private int colorSecond;
        private int colorThird;

        private View view;

        public ProgressRenderer(View view) {
            paint = new Paint();
            tempRect = new RectF();
            bounds = new RectF();
            this.view = view;
            // Placeholder colours until setColors replaces them.
            colorPrimary = 0xB3000000;
            colorSecond = 0x80000000;
            colorThird = 0x4D000000;
            colorFourth = 0x1A000000;
        }

        /**
         * The circle's radius is cx, half the width, scaled by the eased rate, so a rate of 1
         * gives a circle as wide as the bounds.
         */
        private void drawRipple(Canvas canvas, float cx, float cy, int color, float rate) {
            paint.setColor(color);
            canvas.save();
            canvas.translate(cx, cy);

            float scaleFactor = interpolator.getInterpolation(rate);
            canvas.scale(scaleFactor, scaleFactor);

            canvas.drawCircle(0, 0, cx, paint);
            canvas.restore();
        }

        private void drawFill(Canvas canvas, int width, int height) {
            paint.setColor(colorPrimary);
            // Callers pass the half width and half height, so this is a circle at the centre with
            // radius half width times progress; width 200 and progress 0.5 give radius 50.
            canvas.drawCircle(width, height, width * progress, paint);
        }

        /**
         * Clips to the rounded bounds, then either animates from the clock or, when idle, draws
         * only the progress fill.
         */
        void draw(Canvas canvas) {
            Path path = new Path();
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW);


            int width = (int) bounds.width();
            int height = (int) bounds.height();

            int width2 = width / 2;
            int height2 = height / 2;

            int saveCount = canvas.save();
            canvas.clipPath(path);

            if (running || pulseStartTime > 0) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // time is the position within the 2000 ms cycle and time0 maps it to 0..100; for
                // example, 600 ms gives 30.
                long time = (now - startTime) % 2000;
                long repeats = (now - startTime) / 2000;
                float time0 = (time) / 20.0f;

                boolean hasLayer = false;

                // Fade-out ends after 1000 ms by clearing pulseStartTime. Until then it draws into
                // a layer with alpha 0 whose rect grows from the centre column to the full width.
                if (!running) {
                    long dt = now - pulseStartTime;
                    if (dt >= 1000) {
                        pulseStartTime = 0;
                        return;
                    }
                    float pulse = (now - pulseStartTime) % 1000 / 10.0f / 100.0f;
                    float factor = interpolator.getInterpolation(pulse);
                    tempRect.set(width2 - width2 * factor, 0, width2 + width2 * factor, height);
                    canvas.saveLayerAlpha(tempRect, 0, 0);
                    hasLayer = true;
                }

                // The first cycle keeps the primary background; later cycles change colour each
                // quarter, so time0 30 gives primary.
                if (repeats == 0) {
                    canvas.drawColor(colorPrimary);
                } else {
                    if (time0 >= 0 && time0 < 25) {
                        canvas.drawColor(colorFourth);
                    } else if (time0 >= 25 && time0 < 50) {
                        canvas.drawColor(colorPrimary);
                    } else if (time0 >= 50 && time0 < 75) {
                        canvas.drawColor(colorSecond);
                    } else {
                        canvas.drawColor(colorThird);
                    }
                }

                // Five ripple phases overlap, each growing over half a cycle; at time0 30 the
                // second-colour ripple is at rate 0.6 and the third-colour one at 0.1.
                if (time0 >= 0 && time0 <= 25) {
                    drawRipple(canvas, width2, height2, colorPrimary, (time0 + 25) * 2 / 100.0f);
                }

                if (time0 >= 0 && time0 <= 50) {
                    drawRipple(canvas, width2, height2, colorSecond, time0 * 2 / 100.0f);
                }

                if (time0 >= 25 && time0 <= 75) {
                    drawRipple(canvas, width2, height2, colorThird, (time0 - 25) * 2 / 100.0f);
                }

                if (time0 >= 50 && time0 <= 100) {
                    drawRipple(canvas, width2, height2, colorFourth, (time0 - 50) * 2 / 100.0f);
                }

                if (time0 >= 75 && time0 <= 100) {
                    drawRipple(canvas, width2, height2, colorPrimary, (time0 - 75) * 2 / 100.0f);
                }

                // Leaves the layer and clips again, so the fill is drawn over the faded layer at
                // full opacity.
                if (progress > 0f && hasLayer) {
                    canvas.restoreToCount(saveCount);
                    saveCount = canvas.save();
                    canvas.clipPath(path);
                    drawFill(canvas, width2, height2);
                }

                // Requests the next frame, which keeps the animation going.
                ViewCompat.postInvalidateOnAnimation(view);
            } else if (progress > 0 && progress <= 1.0) {
                drawFill(canvas, width2, height2);
            }

            canvas.restoreToCount(saveCount);
        }

        void setBounds(int left, int top, int right, int bottom, int r) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
            radius = r;
        }

        void setColors(int colorPrimary, int colorSecond, int colorThird, int colorFourth) {
            this.colorPrimary = colorPrimary;
            this.colorSecond = colorSecond;
            this.colorThird = colorThird;
            this.colorFourth = colorFourth;
        }

        void start() {
            // Calling this again while running leaves the start time and progress unchanged.
            if (!running) {
                progress = 0;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                running = true;
                view.postInvalidate();
            }
        }
    }

}
