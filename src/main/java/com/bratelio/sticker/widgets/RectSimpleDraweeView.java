/*
 * Drawee view whose height follows its width times a ratio, read from the first attribute of the
 * ImageView styleable or changed later with setRatio. A ratio of zero or below falls back to the
 * normal measuring of the base view.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class RectSimpleDraweeView extends SimpleDraweeView
{
	private float ratio = 0.5235602f;

	public RectSimpleDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attributeSet)
	{
		TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, com.dratetia.textsticker.R.styleable.ImageView);
		if(typedArray != null)
		{
			if(typedArray.hasValue(0))
			{
				ratio = typedArray.getFloat(0, 0.4F);
				typedArray.recycle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(ratio <= 0)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			// Width is resolved against an EXACTLY spec of the available size, so it comes out as
			// that size, and height is width times ratio, truncated: width 1080 with ratio 0.5
			// gives height 540.
			int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
			int w = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);

			Rect padding = new Rect();
			if(getForeground() != null)
			{
				getForeground().getPadding(padding);
			}
			// This minimum from padding, foreground and suggested width only feeds resolveSize,
			// where the exact spec takes precedence.
			int measuredWidth = Math.max(getPaddingLeft() + getPaddingRight() + padding.left + padding.right, getSuggestedMinimumWidth());
			Drawable foreground = getForeground();
			if(foreground != null)
			{
				measuredWidth = Math.max(measuredWidth, foreground.getMinimumWidth());
			}

			int width = resolveSize(measuredWidth, w);

			float extraWidth = width * ratio;
			int height = (int) extraWidth;

			setMeasuredDimension(width, height);
		}
	}

	public void setRatio(float ratio)
	{
		if(this.ratio != ratio)
		{
			this.ratio = ratio;
			// The view is measured again, so the height follows the new ratio at once.
			requestLayout();
			invalidate();
		}
	}

}
