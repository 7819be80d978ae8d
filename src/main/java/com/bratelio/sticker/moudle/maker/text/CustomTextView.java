/*
 * Draws styled text in two passes through the superclass draw using the view's own TextPaint: an
 * optional outline pass, then a fill pass. setMaterial stores the material and derives the
 * typeface, fill color and optional gradient from its text style. onDraw reads the stroke and
 * shadow from the stored material on every frame. copyFrom moves material, tag and text onto
 * another view.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextStyle;

import sticker.style.ColorSpec;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;

import app.AppContext;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends AppCompatTextView {
    private Material material;
    /**
     * Built once in setMaterial from the view size at that moment, and kept until setMaterial runs
     * again; a later resize does not rebuild it.
     */
    private LinearGradient gradient;
    private TextColor colorStyle;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public void initAttributes(AttributeSet attrs) {
    }

    /**
     * Returns null when there is no material or text style; onDraw then clears the shadow layer,
     * but only in the outline pass.
     */
    private ShadowStyle getMaterialShadow() {
        if (material == null) {
            return null;
        }
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return null;
        }

        return textStyle.getStyleTextShadow();
    }

    /**
     * Returns the StrokeStyle.DEFAULT sentinel rather than null when nothing is set, so onDraw
     * skips the outline pass.
     */
    private StrokeStyle getMaterialStroke() {
        if (material == null) {
            return StrokeStyle.DEFAULT;
        }
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return StrokeStyle.DEFAULT;
        }

        return textStyle.getStyleTextStrokeColor();
    }

    public void copyFrom(CustomTextView other) {
        setMaterial(other.material);
        setTag(other.getTag());
        setText(other.getText());
    }

    @Override
    public void onDraw(Canvas canvas) {
        final TextPaint textPaint = getPaint();
        textPaint.setAntiAlias(true);
        /// 先画描边
        ColorSpec strokeStyle = getMaterialStroke();
        if (strokeStyle != null && strokeStyle != StrokeStyle.DEFAULT) {
            // The shader is removed so the outline is painted in a solid color even when the fill
            // uses a gradient.
            textPaint.setShader(null);
            /// 设置画笔
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setFakeBoldText(true);
            // The stroke width scales with the text, e.g. a 40px text size gives a 4px outline.
            textPaint.setStrokeWidth(getTextSize() / 10f);

            /// 阴影
            ShadowStyle textShadow = getMaterialShadow();
            if (textShadow != null) {
                /// 阴影半径为 0 时阴影不生效
                if (textShadow.getColors().length > 0 && textShadow.blurRadius == 0) {
                    textShadow.blurRadius = 1;
                }
                textPaint.setShadowLayer(textShadow.blurRadius, textShadow.offsetX, textShadow.offsetY, textShadow.firstColor());

            } else {
                textPaint.clearShadowLayer();
            }

            // The text color must be set before super.onDraw, because the superclass paints with
            // the current text color.
            setTextColor(strokeStyle.firstColor());
            super.onDraw(canvas);
        }

        /// 然后画填充
        textPaint.setFakeBoldText(false);
        textPaint.setStyle(Paint.Style.FILL);

        if (gradient != null) {
            textPaint.setShader(gradient);
        } else {
            textPaint.setShader(null);
            // With no gradient and no color style, the fill uses whatever text color is currently
            // set, which after an outline pass is the stroke color.
            if (colorStyle != null) {
                setTextColor(colorStyle.firstColor());
            }
        }
        super.onDraw(canvas);
    }

    public void setMaterial(Material material) {
        this.material = material;
        if (material == null) {
            return;
        }
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return;
        }

        // Any failure loading the font is ignored and the current typeface stays.
        try {
            setTypeface(ResourcesCompat.getFont(AppContext.getContext(), textStyle.getFontResId(getContext())));
        } catch (Exception ignored) {
        }

        colorStyle = textStyle.getStyleTextColor();
        if (colorStyle.isGradient()) {
            // An unmeasured view (width or height 0) uses the screen size for that side, e.g. a
            // view with width 0 gets a gradient as wide as the screen.
            gradient = colorStyle.createGradient(getWidth() == 0 ? IoUtils.getScreenWidth(AppContext.getContext()) : getWidth(), getHeight() == 0 ? IoUtils.getScreenHeight(AppContext.getContext()) : getHeight());
        } else {
            gradient = null;
        }
    }
}
