/*
 * Card holding one centred ImageView built from the card's own XML attributes, with its
 * background, foreground and clicks removed so the card draws the surface and receives touches.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class CardImg extends CardView {
    private ImageView imageView;

    public CardImg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        imageView = new ImageView(getContext(), attrs);
        imageView.setBackground(null);
        imageView.setForeground(null);
        imageView.setClickable(false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }

}
