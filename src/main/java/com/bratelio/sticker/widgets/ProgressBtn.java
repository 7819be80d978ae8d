/*
 * Card-style button holding a title and a progress bar inflated from a layout. Text color and size
 * can come from XML attributes. Progress is either set directly, where it only increases, or
 * animated by a ValueAnimator stored as the bar's tag, so a reset or newer animation stops an
 * older one from writing.
 */
package com.bratelio.sticker.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public class ProgressBtn extends MaterialCardView
{

	private TextView titleText;
	private ProgressBar progressBar;

	public ProgressBtn(@NonNull Context context, @Nullable AttributeSet attributeSet)
	{
		super(context, attributeSet);
		initView(attributeSet);
	}

	private void initView(AttributeSet attributeSet)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.progress_btn, this);
		titleText = findViewById(R.id.operate_text);
		progressBar = findViewById(R.id.operate_progress);

		if(attributeSet != null)
		{
			TypedArray ta = getContext().obtainStyledAttributes(attributeSet, com.dratetia.textsticker.R.styleable.ProgressBtn);
			// Index 1 holds the text color; a color state list is tried first, and a plain color
			// is the fallback if that read throws.
			if(ta.hasValue(1))
			{
				try
				{
					ColorStateList colorStateList = ta.getColorStateList(1);
					titleText.setTextColor(colorStateList);
				}
				catch(Exception e)
				{
					try
					{
						int color = ta.getColor(1, R.color.uikit_white);
						titleText.setTextColor(color);
					}
					catch(Exception e1)
					{
						//ignore
					}
				}
			}
			if(ta.hasValue(0))
			{
				// Index 0 holds a text size, applied in pixels.
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(0, R.dimen.uikit_text_min_m));
			}
			ta.recycle();
		}
	}

	/**
	 * Applies a frame only while this animator is still the one tagged on the bar and the bar is
	 * below the limit; after reset or a newer animateProgress the tag differs, so the old
	 * animator's frames are dropped.
	 */
	private void updateProgress(ValueAnimator animator, int max, ValueAnimator valueAnimator)
	{
		//看看是否被打断了
		try
		{
			if(progressBar.getTag() == animator && progressBar.getProgress() < max) progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
		}
		catch(Exception e)
		{
			//ignore
		}
	}

	public void reset()
	{
		// Clearing the tag detaches any running animation, since updateProgress then ignores its
		// frames.
		progressBar.setProgress(0);
		progressBar.setTag(null);
	}

	public final void setText(@StringRes int id)
	{
		titleText.setText(id);
		// The resource variant also clears an icon set by setTextWithIcon; the CharSequence
		// variant leaves it in place.
		titleText.setCompoundDrawables(null, null, null, null);
	}

	public final void setText(CharSequence text)
	{
		titleText.setText(text);
	}

	public final void setTextWithIcon(CharSequence text, @DrawableRes int resource)
	{
		titleText.setText(text);
		Drawable updateIcon = getResources().getDrawable(resource);
		updateIcon.setBounds(0, 0, updateIcon.getMinimumWidth(), updateIcon.getMinimumHeight());
		titleText.setCompoundDrawables(updateIcon, null, null, null);
	}

	public void animateProgress(final int max, final int start, int duration)
	{
		progressBar.setMax(max);
		ValueAnimator animator = ValueAnimator.ofInt(start);
		animator.setDuration(duration);
		// updateProgress receives start as its limit, so frames stop applying once the bar reaches
		// start; max only sets the bar's range.
		animator.addUpdateListener(valueAnimator -> updateProgress(animator, start, valueAnimator));
		progressBar.setTag(animator);
		animator.start();
	}

	public void setProgress(int progress)
	{
		// Lower or equal values are ignored, so progress never moves back here; reset is the way
		// back to zero.
		if(progress > progressBar.getProgress()) progressBar.setProgress(progress);
	}

	public void setMax(int max)
	{
		progressBar.setMax(max);
	}
}
