/*
 * Turns the app bar's offset callbacks into three states and calls onStateChanged only when the
 * new state differs from the last one seen.
 */
package com.bratelio.sticker.widgets;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
{
	public enum State2
	{
		EXPANDED,
		COLLAPSED,
		IDLE
	}

	/**
	 * Starts as IDLE, so a first offset in the middle range produces no callback.
	 */
	private State2 state = State2.IDLE;

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
	{
		// The offset is 0 when fully expanded and negative as the bar scrolls up; with a total
		// scroll range of 300, -300 gives COLLAPSED and -150 gives IDLE.
		if(verticalOffset == 0)
		{
			if(state != State2.EXPANDED)
			{
				onStateChanged(appBarLayout, State2.EXPANDED);
			}
			state = State2.EXPANDED;
		}
		else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
		{
			if(state != State2.COLLAPSED)
			{
				onStateChanged(appBarLayout, State2.COLLAPSED);
			}
			state = State2.COLLAPSED;
		}
		else
		{
			if(state != State2.IDLE)
			{
				onStateChanged(appBarLayout, State2.IDLE);
			}
			state = State2.IDLE;
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State2 state);
}
