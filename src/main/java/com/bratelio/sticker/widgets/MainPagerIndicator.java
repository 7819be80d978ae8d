/*
 * Tab strip of equal-width icon items. Each addIndicator2 call inflates an item, and clicks go to
 * a listener as single or double clicks, keyed by the item's index. The selected index is kept in
 * currentPos and reapplied after configuration changes, and setHint shows a badge dot or count on
 * one item.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.Logger;

import com.style.sticker.R;

@SuppressWarnings("unused")
public class MainPagerIndicator extends LinearLayout
{

	private long lastClickTime = 0;
	private View lastClickView = null;
	private OnIndicatorClickListener listener;
	private boolean enableText = true;
	private int currentPos = 0;

	public MainPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * A click counts as double when it hits the same view as the last recorded click within 300
	 * ms. A double does not update the record, so with clicks at 0, 200 and 250 ms the last two
	 * are both doubles, each timed from the 0 ms click.
	 */
	private boolean isDoubleClick(View view)
	{
		long clickTime = System.currentTimeMillis();
		long timeInterval = clickTime - lastClickTime;
		if(view == lastClickView && lastClickTime > 0 && timeInterval < 300) return true;
		lastClickTime = clickTime;
		lastClickView = view;
		return false;
	}

	private void onItemClick(int tag, View view)
	{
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

	public void addIndicator2(int resIcon, int resTitle, boolean visible)
	{
		// A title resource of 0 means no label: it is logged as "Maker" and the label is hidden.
		Logger.log("UI.PagerIndicator", "addIndicator(): " + (resTitle == 0 ? "Maker" : getContext().getString(resTitle)));

		final View itemView = View.inflate(getContext(), R.layout.main_pager_indicator_itemview, null);

		ImageView icon = itemView.findViewById(R.id.icon);
		icon.setImageResource(resIcon);
		TextView label = itemView.findViewById(R.id.label);
		if(resTitle != 0)
		{
			label.setText(resTitle);
			// enableText is read only here, so setEnableText affects only items added after it is
			// called.
			label.setVisibility(enableText ? VISIBLE : GONE);
		}
		else
		{
			label.setVisibility(GONE);
		}

		// The tag is the child count before adding, which is this item's index as long as no other
		// children are added or removed.
		final int tag = getChildCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		addView(itemView, params);
		if(!visible)
		{
			// INVISIBLE rather than GONE keeps the item's weighted slot, so the other items keep
			// their widths and indices.
			itemView.setVisibility(View.INVISIBLE);
		}
		itemView.setOnClickListener(view -> onItemClick(tag, view));
	}

	public void setHint(int position, long count)
	{
		final int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			if(child == null) continue;
			if(i == position)
			{
				// A count below zero hides the badge, zero shows the small dot, and a positive
				// count shows the number, with anything over 99 shown as "···".
				child.findViewById(R.id.hint).setVisibility(count < 0 ? View.GONE : View.VISIBLE);
				if(count > 0)
				{
					child.findViewById(R.id.hint_small_dot).setVisibility(View.GONE);
					child.findViewById(R.id.hint_text).setVisibility(View.VISIBLE);
					((TextView) child.findViewById(R.id.hint_text)).setText(count > 99 ? "···" : count + "");
				}
				else
				{
					child.findViewById(R.id.hint_small_dot).setVisibility(View.VISIBLE);
					child.findViewById(R.id.hint_text).setVisibility(View.GONE);
				}
				break;
			}
		}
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
				}
				else
				{
					child.setSelected(false);
				}
			}
		}
	}


	public void addIndicatorWithDefault(int resIcon, int resTitle)
	{
		addIndicator2(resIcon, resTitle, true);
	}

	public int getCurrentPos()
	{
		return currentPos;
	}

	public void setEnableText(boolean enable)
	{
		enableText = enable;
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
