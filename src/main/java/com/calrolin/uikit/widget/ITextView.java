/*
 * A text view that, in the layout editor only, fills itself from a custom attribute when it has no
 * text. The attribute is read in init, which runs from the two- and three-argument constructors
 * but not the context-only one.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calrolin.uikit.R;

public class ITextView extends AppCompatTextView {
    public ITextView(Context context) {
        super(context);
    }

    public ITextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.X0);
        // Runs only at design time and only if the text is still empty, so real runs and any text
        // set the usual way are left alone.
        if (isInEditMode() && getText().length() < 1) {
            setText(array.getString(R.styleable.X0_Y0));
        }

        // The TypedArray is shared and must be recycled after use; every read from it happens
        // above this call.
        array.recycle();
    }

}
