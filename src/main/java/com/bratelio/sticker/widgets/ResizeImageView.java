/*
 * Fresco drawee view measured as a square: width is the size in the width spec whatever its mode,
 * and height copies it, ignoring the height spec.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class ResizeImageView extends SimpleDraweeView
{
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}

	@SuppressWarnings("unused")
	public ResizeImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
