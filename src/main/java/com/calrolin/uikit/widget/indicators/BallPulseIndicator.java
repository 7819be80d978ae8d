/*
 * Draws three balls in a row whose radii follow three looping 750 ms animators. They start 120,
 * 240 and 360 ms late, so the pulse runs from left to right.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Three balls in a row that shrink and grow one after the other. */
public class BallPulseIndicator extends Indicator {

    private final float[] scales = {1f, 1f, 1f};

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        float gap = 4;
        // Sized by the smaller side so the balls fit a short box; for example, a smaller side of
        // 60 gives radius (60-8)/6 ≈ 8.67.
        float radius = (Math.min(width(), height()) - gap * 2) / 6f;
        float x = width() / 2f - (radius * 2 + gap);
        float y = height() / 2f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x + (radius * 2 + gap) * i, y, radius * scales[i], paint);
        }
    }

    @Override
    protected List<ValueAnimator> onCreateAnimators() {
        List<ValueAnimator> list = new ArrayList<>();
        long[] delays = {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // The scale dips from 1 to 0.3 and back in each cycle.
            list.add(loop(750, delays[i], a -> scales[index] = (float) a.getAnimatedValue(), 1f, 0.3f, 1f));
        }
        return list;
    }
}
