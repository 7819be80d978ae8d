/*
 * ScrollView whose measured height is capped by a maxHeight attribute, read once in the
 * constructor and applied in onMeasure whenever it is positive.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.calrolin.libs.common.R;

public class CustomScrollView extends ScrollView {
    /**
     * -1, or any value of 0 or below, means no cap.
     */
    private int maxHeight = -1;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // With no attributes, as when the view is created in code, no cap is set.
        if (null == attrs) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomScrollView);
        if (ta.hasValue(R.styleable.CustomScrollView_maxHeight)) {
            maxHeight = ta.getDimensionPixelOffset(
                    R.styleable.CustomScrollView_maxHeight, -1);
        }
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cap the height at the configured maximum
        if (this.maxHeight > 0) {
            // Replaces the incoming spec, so with maxHeight 300 and content 800 tall the view
            // measures 300 and scrolls the rest.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
