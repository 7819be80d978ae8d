/*
 * Draws a filled ball with two opposite stroked arcs around it. Three 1000 ms loops set the ball's
 * scale, the rings' scale and their rotation, and draw reads those fields each frame. The shared
 * paint is switched to stroke for the arcs and set back to fill afterwards.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** A pulsing ball inside two rotating arcs. */
public class BallClipRotatePulseIndicator extends Indicator {

    private float ballScale = 1f;
    private float ringScale = 1f;
    private float degrees;
    private final RectF arc = new RectF();

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        float cx = width() / 2f;
        float cy = height() / 2f;
        paint.setStyle(Paint.Style.FILL);
        // The ball radius is a third of half the width; for example, width 90 gives 15 at full
        // scale and 4.5 at scale 0.3.
        canvas.drawCircle(cx, cy, cx / 3f * ballScale, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // Translate, scale and rotate act about the centre, so the arcs shrink and spin in place;
        // restore undoes them.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.scale(ringScale, ringScale);
        canvas.rotate(degrees);
        // Inset by the 3 px stroke width so the arc lines stay inside the bounds at full scale.
        float r = cx - 3;
        arc.set(-r, -r, r, r);
        // Two 90° arcs starting at 225° and 45° face each other across the centre.
        canvas.drawArc(arc, 225, 90, false, paint);
        canvas.drawArc(arc, 45, 90, false, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected List<ValueAnimator> onCreateAnimators() {
        List<ValueAnimator> list = new ArrayList<>();
        list.add(loop(1000, 0, a -> ballScale = (float) a.getAnimatedValue(), 1f, 0.3f, 1f));
        list.add(loop(1000, 0, a -> ringScale = (float) a.getAnimatedValue(), 1f, 0.6f, 1f));
        // Rotation runs 0→180→360 in one cycle, so each repeat starts where the last one ended.
        list.add(loop(1000, 0, a -> degrees = (float) a.getAnimatedValue(), 0f, 180f, 360f));
        return list;
    }
}
