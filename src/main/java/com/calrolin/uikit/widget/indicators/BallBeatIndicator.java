/*
 * Draws three circles in a row whose radius and opacity follow three looping 700 ms animators. The
 * outer two start 350 ms late, half a cycle, so they shrink while the middle one grows. draw reads
 * the scales and alphas arrays that the animator listeners write.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Three balls beating: the middle one out of step with the outer two, fading as it shrinks. */
public class BallBeatIndicator extends Indicator {

    private final float[] scales = {1f, 1f, 1f};
    private final int[] alphas = {255, 255, 255};

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        float gap = 4;
        // Three diameters plus two gaps fill the width; for example, width 100 gives radius
        // (100-8)/6 ≈ 15.33.
        float radius = (width() - gap * 2) / 6f;
        // This is the first ball's centre, one diameter plus one gap left of the middle.
        float x = width() / 2f - (radius * 2 + gap);
        float y = height() / 2f;
        // Each ball's alpha is scaled by the paint's current alpha, so the drawable's own alpha
        // still applies; the base is restored after the loop.
        int base = paint.getAlpha();
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(alphas[i] * base / 255);
            canvas.drawCircle(x + (radius * 2 + gap) * i, y, radius * scales[i], paint);
        }
        paint.setAlpha(base);
    }

    @Override
    protected List<ValueAnimator> onCreateAnimators() {
        List<ValueAnimator> list = new ArrayList<>();
        long[] delays = {350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            list.add(loop(700, delays[i], a -> {
                float s = (float) a.getAnimatedValue();
                scales[index] = s;
                // Maps scale 0.75..1 to 0.2..1 of 255: at 0.75 it is 51 and at 1 it is 255.
                alphas[index] = (int) (255 * (0.2f + 0.8f * (s - 0.75f) / 0.25f));
            }, 1f, 0.75f, 1f));
        }
        return list;
    }
}
