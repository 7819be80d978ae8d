/*
 * Seek bar listener with empty tracking callbacks, so subclasses only need to implement
 * onProgressChanged.
 */
package com.bratelio.sticker.widgets;

import android.widget.SeekBar;

public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}
}
