/*
 * Card that shows one centred TextView, built from the card's own attributes, whose content
 * switches between a text resource, a lone icon or plain text.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

public class CardBtn extends CardView {
    private TextView textView;

    public CardBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The same attribute set is passed on, so text attributes in XML reach the inner TextView.
        textView = new TextView(getContext(), attrs);
        // Background and foreground are cleared and clicks are disabled, so the card's own surface
        // and touch handling show through.
        textView.setBackground(null);
        textView.setForeground(null);
        textView.setClickable(false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(textView, lp);
    }

    public final void setText(@StringRes int resId) {
        textView.setText(resId);
        // Removes any icon left by setTextIcon.
        textView.setCompoundDrawables(null, null, null, null);
    }

    public final void setTextIcon(@DrawableRes int resId) {
        textView.setText("");
        Drawable icon = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so they are set from the icon's
        // minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(icon, null, null, null);
    }

    public final void setText(CharSequence text) {
        // Unlike the resource overload, this keeps any icon.
        textView.setText(text);
    }
}
