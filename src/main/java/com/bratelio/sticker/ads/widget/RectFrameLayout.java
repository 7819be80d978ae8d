/*
 * Lays out a FrameLayout whose height is its width times a ratio, so a width of 400 with a ratio
 * of 0.4 gives a height of 160. Children are measured inside that exact box. When a grid tag is
 * set, each measured height is checked against a height cached for that tag in a static map shared
 * by all instances. If the two differ by at most 3 pixels the cached height is used, so cells that
 * share the tag line up.
 */
package com.bratelio.sticker.ads.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.textsticker.R;

import java.util.HashMap;
import java.util.Map;

import app.util2.Logger;

public class RectFrameLayout extends FrameLayout {

    /**
     * Only a starting value: both constructors call loadAttributes, which replaces it with the XML
     * value or 0.4.
     */
    private float ratio = 0.5235602F;
    private String gridTag = null;
    /**
     * Shared by every instance for the whole process; the first height measured for a tag is
     * stored and never replaced or removed.
     */
    private static final Map<String, Integer> gridHeights = new HashMap<>();

    public RectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RectFrameLayout);
        if (typedArray != null) {
            // Indices 1 and 0 are positions in the RectFrameLayout styleable array; an unset ratio
            // attribute gives 0.4 and an unset tag gives null.
            ratio = typedArray.getFloat(1, 0.4f);
            gridTag = typedArray.getString(0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less falls back to plain FrameLayout measuring, which also skips the
        // grid-tag snapping.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes only from the width spec's size and is truncated, for example 401 times 0.4
        // gives 160.4, stored as 160.
        int heightSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        int maxWidth = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children are measured too when measure-all-children is turned on.
            if (getConsiderGoneChildrenWhenMeasuring()
                    || child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec,
                        0);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        Rect foregroundPaddingRect = new Rect();
        if (getForeground() != null) {
            //noinspection ConstantConditions
            getForeground().getPadding(foregroundPaddingRect);
        }
        maxWidth += foregroundPaddingRect.left + foregroundPaddingRect.right;

        // Check against our minimum width
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Check against our foreground's minimum width
        final Drawable drawable = getForeground();
        if (drawable != null) {
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }

        // Both values are plain pixel sizes, not packed specs; resolveSize honours the EXACTLY
        // width spec built above, so the width equals widthSize.
        int newWidthMeasureSpec = resolveSize(maxWidth, widthMeasureSpec);
        int newHeightMeasureSpec = (int) (newWidthMeasureSpec * ratio);

        if (!TextUtils.isEmpty(gridTag)) {
            Integer cachedHeight = gridHeights.get(gridTag);
            if (cachedHeight == null) {
                gridHeights.put(gridTag, newHeightMeasureSpec);
            } else {
                // With 160 cached, a new 162 is within 3 and snaps to 160, while 170 keeps 170 and
                // leaves the cache at 160.
                if (Math.abs(cachedHeight - newHeightMeasureSpec) <= 3) {
                    newHeightMeasureSpec = cachedHeight;
                    Logger.log("RectFrameLayout", "RectGridTag : Fix -> " + gridTag + ", height: " + newHeightMeasureSpec);
                }
            }
        }

        setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Set height, width ratio.
     *
     * @param ratio height / width
     */
    public void setRatio(float ratio) {
        // Exact float comparison, so only a real change re-runs measurement and redraws.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
            invalidate();
        }
    }

    public void setGridTag(String gridTag) {
        // Takes effect only at the next measure, because no layout is requested here; the height
        // cached under the old tag stays in the map.
        this.gridTag = gridTag;
    }
}
