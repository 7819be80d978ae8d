/*
 * Edit text that hands its text size to an AutoSizeTextHelper and reruns it after every layout and
 * text change. When the draggable attribute is set, it follows the finger by rewriting its left
 * and top margins. Dragging works from raw screen positions, keeps the view inside the parent's
 * bounds and still passes each event to the normal edit handling.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import autosize.AutoSizeTextHelper;

import com.applovin.sdk.R;
import com.dratetia.textsticker.R$styleable;

public class AutoSizeEditText extends androidx.appcompat.widget.AppCompatEditText {
    private final AutoSizeTextHelper autoSizeHelper;
    /**
     * Read from attribute index 7, default false.
     */
    private boolean draggable;
    /**
     * The last raw screen position seen; raw coordinates do not shift as the view itself moves.
     */
    private float lastRawX, lastRawY;
    private float deltaX, deltaY;
    private int viewX, viewY;

    public AutoSizeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public AutoSizeEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R$com.bratelio.sticker.widgets.AutoSizeEditText);
        draggable = array.getBoolean(7, false);
        array.recycle();

        autoSizeHelper = new AutoSizeTextHelper(this);
        autoSizeHelper.loadAttributes(attrs, defStyleAttr);
    }

    private void dispatchHelperLayout() {
        // The null check covers calls the TextView super constructor can make, such as
        // onTextChanged, before autoSizeHelper is assigned.
        if (null != autoSizeHelper) {
            autoSizeHelper.autoSizeText();
        }
    }

    private void setTextSizeInternal(int unit, float size) {
        if (null != autoSizeHelper) {
            autoSizeHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Sizes go only to the helper; super.setTextSize is not called here.
        setTextSizeInternal(unit, size);
    }

    private void setMarginPosition(int l, int t) {
        // Moving needs margin layout params, and a ViewGroup parent to supply the bounds.
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int width = getMeasuredWidth();
        int left = Math.max(0, l);
        int maxWidth = ((ViewGroup) getParent()).getWidth();
        int maxHeight = ((ViewGroup) getParent()).getHeight();

        // Clamps the view within the parent; for example, parent width 1080, view width 300 and l
        // 900 give left 780, and a negative l gives 0.
        if (left + width > maxWidth) {
            left = maxWidth - width;
        }

        int height = getMeasuredHeight();
        int top = Math.max(0, t);
        if (top + height > maxHeight) {
            top = maxHeight - height;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Skips setLayoutParams, and the relayout it triggers, when the position is unchanged.
        if (params.leftMargin == left && params.topMargin == top) {
            return;
        }

        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dispatchHelperLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        dispatchHelperLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - lastRawX;
                deltaY = event.getRawY() - lastRawY;
                // The new position is the current one plus the finger's movement since the last
                // event.
                viewX = (int) (getX() + deltaX);
                viewY = (int) (getY() + deltaY);
                setMarginPosition(viewX, viewY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        // Events are passed on in both modes, so caret and selection handling still run during a
        // drag.
        return super.onTouchEvent(event);
    }
}
