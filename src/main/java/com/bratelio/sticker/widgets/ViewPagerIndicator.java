/*
 * Text tab strip whose items each carry a red dot. Clicks hide that item's dot and go to a
 * listener as single or double clicks, keyed by the item's index. Selecting an item marks it
 * selected, clears its dot and, inside a HorizontalScrollView, scrolls to center it; the selection
 * is reapplied after configuration changes.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.Logger;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;

public class ViewPagerIndicator extends LinearLayout
{

	private int currentPos = 0;

	private long lastClickTime = 0;
	private View lastClickView = null;
	private OnIndicatorClickListener listener;

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private boolean isDoubleClick(View view)
	{
		long clickTime = System.currentTimeMillis();
		long timeInterval = clickTime - lastClickTime;
		// Double means the same view within 300 ms of the last recorded click; a double leaves the
		// record unchanged, so rapid repeats keep timing from the first click.
		if(view == lastClickView && lastClickTime > 0 && timeInterval < 300) return true;
		lastClickTime = clickTime;
		lastClickView = view;
		return false;
	}

	private void onItemClick(View redPoint, int tag, View view)
	{
		// The dot is hidden before the listener runs, and even when no listener is set.
		redPoint.setVisibility(View.INVISIBLE);
		if(listener != null)
		{
			if(isDoubleClick(view))
			{
				listener.onDoubleClick(view, tag);
			}
			else
			{
				listener.onSingleClick(view, tag);
			}
		}
	}

	public void addIndicator3(String title, boolean hasRed)
	{
		Logger.log("UI.PagerIndicator", "addIndicator(): " + title);

		final View itemView = View.inflate(getContext(), R.layout.main_pack_indicator_itemview, null);

		final TextView label = itemView.findViewById(R.id.label);
		label.setText(title);
		final View redPoint = itemView.findViewById(R.id.red_point);
		redPoint.setVisibility(hasRed ? View.VISIBLE : View.INVISIBLE);

		// The tag is the item's index at add time.
		final int tag = getChildCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The parent is checked when the item is added, so items added while detached get weight
		// 1, as do items in any parent that is not a HorizontalScrollView.
		if(!(getParent() instanceof HorizontalScrollView))
		{
			//非横向滚动的tab,weight各为1
			params.weight = 1;
		}
		addView(itemView, params);
		itemView.setOnClickListener(view -> onItemClick(redPoint, tag, view));
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setCurrentItem(currentPos);
	}

	@SuppressWarnings("WeakerAccess")
	public void setCurrentItem(int currentItem)
	{
		Logger.log("UI.PagerIndicator", "setCurrentItem(): " + currentItem);
		currentPos = currentItem;
		final int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			if(child != null)
			{
				if(i == currentItem)
				{
					child.setSelected(true);

					//保证选中的完整显示
					if(getParent() instanceof HorizontalScrollView)
					{
						// Scroll x that puts the child's center at the screen's center: left 600
						// and width 200 on a 1080-pixel screen give 600 - 540 + 100 = 160.
						int leftPadding = child.getLeft() - IoUtils.getScreenWidth(getContext()) / 2 + child.getWidth() / 2;
						((HorizontalScrollView) getParent()).smoothScrollTo(leftPadding, 0);
					}

					if(child.findViewById(R.id.red_point) != null)
					{
						child.findViewById(R.id.red_point).setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					child.setSelected(false);
				}
			}
		}
	}


	public void addIndicatorWithDefault(String title)
	{
		addIndicator3(title, false);
	}

	public void setIndicatorClickListener(OnIndicatorClickListener tListener)
	{
		this.listener = tListener;
	}

	public interface OnIndicatorClickListener
	{
		void onDoubleClick(View v, int position);

		void onSingleClick(View v, int position);

	}
}
