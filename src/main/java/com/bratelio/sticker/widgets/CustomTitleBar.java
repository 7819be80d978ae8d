/*
 * Title bar that sets the inherited title to start gravity and gives both it and the compact title
 * the same font with tighter letter spacing.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.style.sticker.R;

import ui.titlebar.TitleBar;

public class CustomTitleBar extends TitleBar {

    public CustomTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupFonts();
    }

    private void setupFonts() {
        title.setGravity(Gravity.START);
        Typeface typeface = ResourcesCompat.getFont(getContext(), getTypefaceRes());
        title.setTypeface(typeface);
        title.setLetterSpacing(-0.05f);

        compactTitle.setTypeface(typeface);
        compactTitle.setLetterSpacing(-0.05f);
    }

    /**
     * Subclasses can override this to pick another font; it is read once, from the constructor.
     */
    protected int getTypefaceRes() {
        return R.font.opensans_bold;
    }

    public void resetPadding() {
        // Removes all padding from the inherited header view.
        header.setPadding(0, 0, 0, 0);
    }
}
