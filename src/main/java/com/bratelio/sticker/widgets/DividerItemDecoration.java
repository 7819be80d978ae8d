/*
 * Item decoration that paints one drawable below each visible child of a RecyclerView, spanning
 * the list width between its horizontal padding and the optional insets.
 */
package com.bratelio.sticker.widgets;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	private final Drawable divider;
	private int leftInset = 0;
	private int rightInset = 0;

	@SuppressWarnings("unused")
	public DividerItemDecoration(Drawable divider)
	{
		this.divider = divider;
	}

	@SuppressWarnings("unused")
	public DividerItemDecoration(Drawable divider, int leftInset, int rightInset)
	{
		this.divider = divider;
		this.leftInset = leftInset;
		this.rightInset = rightInset;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		final int left = parent.getPaddingLeft() + leftInset;
		final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
		final int childCount = parent.getChildCount();
		// Stops at childCount - 2, so no divider is drawn under the last attached child; with zero
		// or one child the loop does not run.
		for(int i = 0; i <= childCount - 2; i++)
		{
			View view = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			// The divider starts just under the child's bottom margin and is as tall as the
			// drawable's intrinsic height; getItemOffsets is not overridden, so no extra space is
			// reserved for it.
			final int top = view.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

}
