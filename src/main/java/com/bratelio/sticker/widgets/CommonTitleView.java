/*
 * Builds a fixed title bar in code: a square back icon pinned to the start, a single-line title
 * centred over the full width, and an end text action that starts hidden. The three child views
 * are created once in the constructor and exposed through getters, so callers can attach click
 * listeners or restyle them; setTitleText and setRightText are shortcuts for the common text
 * updates.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.style.sticker.R;

/** Page title row: a back button at the start, the title in the middle, an optional text action at the end. */
public class CommonTitleView extends FrameLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All sizes follow the title height: the back button is a square with that side and the
        // padding is a quarter of it. A 48 px height gives 12 px padding and leaves a 24 px icon
        // area.
        int height = getResources().getDimensionPixelSize(R.dimen.common_title_height);
        int pad = height / 4;
        setMinimumHeight(height);

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_title_back);
        backView.setPadding(pad, pad, pad, pad);
        addView(backView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        titleView.setSingleLine();
        // Centred against the whole bar, not against the space left between the side views.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setPadding(pad, 0, pad, 0);
        rightView.setGravity(Gravity.CENTER);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /** Shows the end action with this text (hidden again for empty text). */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }
}
