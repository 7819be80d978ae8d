/*
 * A plain view drawn as a solid line whose color is its background. Its thickness, mLineWeight, is
 * used as the measured size. The only constructor reads color and weight from XML attributes, and
 * onMeasure passes the weight through resolveMeasured for both width and height.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.calrolin.uikit.R;

public class LineDivider extends View {
    private int mLineWeight = 1;

    public LineDivider(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.h1);
        setBackgroundColor(array.getColor(R.styleable.i1, context.getResources().getColor(R.color.h)));
        int weight = array.getInteger(R.styleable.j1, 1);
        // A weight of zero or below in XML becomes 1, so the line keeps at least one pixel of
        // size.
        mLineWeight = weight > 0 ? weight : 1;
        if (isInEditMode()) {
            invalidate();
        }
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveMeasured(widthMeasureSpec, mLineWeight);
        int height = resolveMeasured(heightMeasureSpec, mLineWeight);
        setMeasuredDimension(width, height);
    }

    public void setLineColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * requestLayout is needed because the weight changes the measured size, not just what is
     * drawn.
     */
    public void setLineWeight(int weight) {
        mLineWeight = weight;
        requestLayout();
        invalidate();
    }

    private int resolveMeasured(int measureSpec, int desired) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
            default:
                result = measureSpec;
                break;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the line asks for exactly its weight in pixels.
                result = desired;
                break;
        }

        // A zero result falls back to the weight. For example, an UNSPECIFIED spec with size 0
        // packs to 0, so a weight of 2 is returned instead.
        result = result > 0 ? result : desired;
        return result;
    }
}
