/*
 * App bar behavior that stops the bar from being dragged directly and reports taps on it to an
 * optional listener. Tap detection only watches intercepted events and does not consume them: the
 * base behavior's result is always returned.
 */
package com.bratelio.sticker.widgets;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior
{
	public interface TapListener
	{
		void onTap();
	}

	private TapListener tapListener;
	private long lastTapTime = 0;
	private float downX = 0;
	private float downY = 0;

	public FixedAppBarLayoutBehavior()
	{
		super();

		// A drag callback that always refuses keeps touches on the bar itself from dragging it.
		setDragCallback(new AppBarLayout.Behavior.DragCallback() {
			@Override
			public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
				return false;
			}
		});
	}

	public void setTapListener(TapListener tapListener)
	{
		this.tapListener = tapListener;
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev)
	{
		if(tapListener != null)
		{
			if(ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				downX = ev.getX();
				downY = ev.getY();
			}
			else if(ev.getAction() == MotionEvent.ACTION_UP)
			{
				long dt = System.currentTimeMillis() - lastTapTime;
				// A tap needs the up event at exactly the down coordinates and at least 500 ms
				// since the last reported tap; any movement, even a fractional one, cancels it.
				if(downX == ev.getX() && downY == ev.getY() && Math.abs(dt) >= 500)
				{
					lastTapTime = System.currentTimeMillis();
					tapListener.onTap();
				}
			}
		}
		return super.onInterceptTouchEvent(parent, child, ev);
	}
}
