/*
 * Frame layout that adds nothing to FrameLayout beyond the context-and-attributes constructor used
 * when inflating from XML.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixedFrameLayout extends FrameLayout
{

	@SuppressWarnings("unused")
	public FixedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

	}
}
