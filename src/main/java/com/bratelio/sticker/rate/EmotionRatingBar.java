package com.bratelio.sticker.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating bar of the rate card: reports the rating as a whole number of stars.
 */
public class EmotionRatingBar extends RatingBar {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(EmotionRatingBar ratingBar, int rating);
    }

    public EmotionRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        setOnRatingBarChangeListener((RatingBar bar, float rating, boolean fromUser) ->
                listener.onRatingChanged(this, Math.round(rating)));
    }
}
