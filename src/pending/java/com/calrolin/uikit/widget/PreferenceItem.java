/*
 * A settings row built by inflating a layout into itself: a left text view, a right text view and
 * a bottom divider line. The constructor reads styled attributes and applies them through the
 * class's own setters, so XML and code take the same path. The left view holds an icon and a pin
 * drawable. The right view holds a pin and an arrow drawable. Each drawable setter replaces one
 * compound-drawable slot and keeps the other three.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.calrolin.uikit.R;

public class PreferenceItem extends RelativeLayout {
    private boolean mIsEnableRightArrow;
    /**
     * Custom arrow image from XML. enableRightArrow shows it in place of the default arrow while
     * it is non-null.
     */
    private Drawable mRightImgDrawable;

    private final ITextView mLeftTv;
    private final ITextView mRightTv;
    private final LineDivider mBottomLine;

    public PreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The three child views are found by id right after this inflate, so the layout must
        // contain all three ids with the cast types.
        LayoutInflater.from(context).inflate(R.layout.o, this);
        mLeftTv = (ITextView) findViewById(R.id.D);
        mRightTv = (ITextView) findViewById(R.id.L);
        mBottomLine = (LineDivider) findViewById(R.id.f);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.q2);
        // left tv
        setLeftText(array.getString(R.styleable.y2));
        setLeftTextColor(array.getColor(R.styleable.z2, getResources().getColor(R.color.s)));
        // getDimension returns pixels, so the size is set in PX to avoid it being scaled a second
        // time as sp.
        setLeftTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.A2, getResources().getDimension(R.dimen.k)));
        // right tv
        setRightText(array.getString(R.styleable.D2));
        setRightTextColor(array.getColor(R.styleable.E2, getResources().getColor(R.color.t)));
        setRightTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.F2, getResources().getDimension(R.dimen.l)));
        // left tv drawable
        Drawable leftImgDrawable = array.getDrawable(R.styleable.w2);
        Drawable leftPinDrawable = array.getDrawable(R.styleable.x2);
        setLeftDrawable(leftImgDrawable);
        setLeftPinDrawable(leftPinDrawable);
        // right tv drawable
        mRightImgDrawable = array.getDrawable(R.styleable.B2);
        // mRightImgDrawable must be read before this call, or enableRightArrow would fall back to
        // the default arrow.
        boolean enableRightArrow = array.getBoolean(R.styleable.v2, true);
        enableRightArrow(enableRightArrow);
        Drawable rightPinDrawable = array.getDrawable(R.styleable.C2);
        setRightPinDrawable(rightPinDrawable);

        // bottom line
        int align = array.getInt(R.styleable.r2, 0);
        // The line's layout params come from the inflated layout and are changed in place, then
        // set back below so the new rules apply.
        LayoutParams lp = (LayoutParams) mBottomLine.getLayoutParams();
        // Bit 0x01 aligns the line's left edge to the left text view. Bit 0x10 aligns its right
        // edge to the right text view. Unset bits pin that edge to the parent. For example, 0x11
        // spans from one text view to the other, and 0x01 runs from the left text view to the
        // parent's right edge.
        if ((align & 0x01) > 0) {
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.D);
        } else {
            lp.addRule(ALIGN_PARENT_LEFT);
        }
        if ((align & 0x10) > 0) {
            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.L);
        } else {
            lp.addRule(ALIGN_PARENT_RIGHT);
        }
        mBottomLine.setLayoutParams(lp);

        mBottomLine.setLineColor(array.getColor(R.styleable.s2, getResources().getColor(R.color.h)));
        mBottomLine.setLineWeight(array.getInteger(R.styleable.t2, 1));
        if (array.getBoolean(R.styleable.u2, true)) {
            mBottomLine.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the row keeps the line's space and its height does
            // not change.
            mBottomLine.setVisibility(INVISIBLE);
        }

        setClickable(isClickable());
        // The default background is used only when the XML gave none.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.K);
        }

        array.recycle();
    }
    ////////////////////////////
    // right arrow
    ////////////////////////////
    public void enableRightArrow(boolean enable) {
        // True shows the custom image if XML supplied one, otherwise the default arrow. False
        // clears the right text view's end slot.
        mIsEnableRightArrow = enable;
        if (enable) {
            if (mRightImgDrawable != null) {
                setRightDrawable(mRightImgDrawable);
            } else {
                setRightDrawable(getResources().getDrawable(R.drawable.x));
            }
        } else {
            setRightDrawable(null);
        }
    }
    ////////////////////////////
    // drawables
    ////////////////////////////
    public final void setLeftDrawable(@Nullable Drawable drawable) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so each setter sizes
        // it to its minimum width and height first.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // The current four drawables are read back so only slot 0 (left) changes. Slot 2 holds the
        // pin set by setLeftPinDrawable.
        Drawable[] drawables = mLeftTv.getCompoundDrawables();
        drawables[0] = drawable;
        mLeftTv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public final void setLeftPinDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        Drawable[] drawables = mLeftTv.getCompoundDrawables();
        drawables[2] = drawable;
        mLeftTv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public final void setLeftText(@NonNull char[] text, int start, int len) {
        mLeftTv.setText(text, start, len);
    }

    public final void setLeftTextColor(@ColorInt int color) {
        mLeftTv.setTextColor(color);
    }

    /**
     * The single-argument form lets TextView use its default unit of scaled pixels. The
     * constructor uses the unit-taking overload with PX instead.
     */
    public final void setLeftTextSize(float size) {
        mLeftTv.setTextSize(size);
    }

    public final void setRightDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        Drawable[] drawables = mRightTv.getCompoundDrawables();
        drawables[2] = drawable; // right tv set right drawable
        mRightTv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public final void setRightPinDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        Drawable[] drawables = mRightTv.getCompoundDrawables();
        drawables[0] = drawable; // right tv set left drawable
        mRightTv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public final void setRightText(@NonNull char[] text, int start, int len) {
        mRightTv.setText(text, start, len);
    }

    public final void setRightTextColor(@ColorInt int color) {
        mRightTv.setTextColor(color);
    }

    public final void setRightTextSize(float size) {
        mRightTv.setTextSize(size);
    }

    public final void setLeftText(CharSequence text) {
        mLeftTv.setText(text);
    }

    public void setLeftTextColor(@NonNull ColorStateList colors) {
        mLeftTv.setTextColor(colors);
    }

    public final void setLeftTextSize(int unit, float size) {
        mLeftTv.setTextSize(unit, size);
    }

    public final void setRightText(CharSequence text) {
        mRightTv.setText(text);
    }

    public void setRightTextColor(@NonNull ColorStateList colors) {
        mRightTv.setTextColor(colors);
    }

    public final void setRightTextSize(int unit, float size) {
        mRightTv.setTextSize(unit, size);
    }

    public final void setLeftText(@StringRes int resid) {
        mLeftTv.setText(resid);
    }

    public final void setRightText(@StringRes int resid) {
        mRightTv.setText(resid);
    }

    public final void setLeftText(@StringRes int resid, TextView.BufferType type) {
        mLeftTv.setText(resid, type);
    }

    public final void setRightText(@StringRes int resid, TextView.BufferType type) {
        mRightTv.setText(resid, type);
    }

    public final void setLeftText(CharSequence text, TextView.BufferType type) {
        mLeftTv.setText(text, type);
    }

    public final void setRightText(CharSequence text, TextView.BufferType type) {
        mRightTv.setText(text, type);
    }

    @NonNull
    public final String getLeftText() {
        // Returns a String copy of what is shown, so spans or styles on the text are dropped.
        return mLeftTv.getText().toString();
    }

    @NonNull
    public final String getRightText() {
        return mRightTv.getText().toString();
    }
}
