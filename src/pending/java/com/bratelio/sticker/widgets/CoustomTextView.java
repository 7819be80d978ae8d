/*
 * Draws its text twice: first as a shadowed outline, then as a fill with a vertical two-color
 * gradient whose colors come from GradientColors. The constructor reads the stroke attributes and
 * then calls refreshLayout, which builds the StaticLayout and gradient that onDraw checks. If
 * either is missing, a plain draw is used. refreshLayout reads the width and height current at the
 * time of the call, so when it runs from the constructor they are zero. The layout and gradient
 * match the view's size only when refreshLayout runs again after layout.
 */
package com.bratelio.sticker.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.style.sticker.R;

import style.GradientColors;

@SuppressLint("AppCompatCustomView")
public class CoustomTextView extends AppCompatTextView {


    /**
     * When strokeColor is null, the outline pass uses whatever text color is already set.
     */
    private Integer    strokeColor;
    private Integer[]  gradientColors;
    StaticLayout textLayout;
    LinearGradient gradient;


    public CoustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }


    /**
     * Copies references, so both views then share the same color array, layout and gradient
     * objects.
     */
    public void copyStyleFrom(CoustomTextView other) {
        this.strokeColor = other.strokeColor;
        this.gradientColors = other.gradientColors;
        this.textLayout = other.textLayout;
        this.gradient = other.gradient;
        setTypeface(other.getTypeface());
        setTag(other.getTag());
        setText(other.getText());
    }

    public void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    com.dratetia.textsticker.R.styleable.CoustomTextView);
            // index 1: stroke color, 3: stroke width, 2: stroke join style
            if (array.hasValue(1)) {
                int color = array.getColor(1, Color.BLACK);
                float strokeWidth = array.getDimensionPixelSize(3, 10);
                Paint.Join join = null;
                // A value of 0 gives miter, 1 gives bevel and 2 gives round; any other value
                // leaves join null.
                switch (array.getInt(2, 0)) {
                    case 0:
                        join = Paint.Join.MITER;
                        break;
                    case 1:
                        join = Paint.Join.BEVEL;
                        break;
                    case 2:
                        join = Paint.Join.ROUND;
                        break;
                }
                setStrokeColor(color, join, strokeWidth);
            }
            // recycle is called only after all reads, because a recycled TypedArray must not be
            // used again.
            array.recycle();
        }
        refreshLayout();
    }


    public void refreshLayout() {
        // Only indexes 0 and 1 are used, so the array needs at least two entries.
        gradientColors = GradientColors.getColors();
        textLayout = new StaticLayout(getText(), getPaint(),
                getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        gradient = new LinearGradient(
                0f, 0f,
                0f, this.getHeight(),
                new int[]{
                        gradientColors[0],
                        gradientColors[1]
                },
                null,
                Shader.TileMode.CLAMP);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if ((textLayout != null) && (gradient != null)) {
            TextPaint paint = getPaint();
            paint.setAntiAlias(true);
            // The shader is cleared so the outline pass draws in the text color and not the
            // gradient.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setFakeBoldText(true);
            // The outline width scales with text size; for example, 40px text gives a 4px stroke.
            paint.setStrokeWidth(getTextSize() / 10);
            paint.setShadowLayer(1, 0, 5, getResources().getColor(R.color.common_black_transparent_50));
            if (this.strokeColor != null) {
                setTextColor(this.strokeColor);
            }
            super.onDraw(canvas);
            // The second pass fills without the shadow, so only the outline casts it. The paint
            // keeps FILL and the gradient after drawing.
            paint.setFakeBoldText(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(gradient);
            paint.clearShadowLayer();
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeColor(int color, Paint.Join join, float strokeWidth) {
        this.strokeColor = color;
    }
}
