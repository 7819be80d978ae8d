/*
 * Draws the view's image, then lays a dim layer over it with the mask's shape cut out by DST_OUT
 * compositing.
 */
package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Overlay drawn above a masked picture: it dims everything outside the mask's opaque area, so the
 * part of the picture the mask keeps stands out.
 */
public class MaskForegroundImageView extends AppCompatImageView {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;
    /**
     * Black at alpha 0x99, which is 153 of 255 or about 60 percent.
     */
    private int dimColor = Color.argb(0x99, 0, 0, 0);

    public MaskForegroundImageView(Context context) {
        this(context, null);
    }

    public MaskForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMaskRes(@DrawableRes int maskRes) {
        // Resource 0 removes the mask, and onDraw then draws only the image.
        mask = maskRes == 0 ? null : ContextCompat.getDrawable(getContext(), maskRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null) {
            return;
        }
        // The dim color sits in its own layer, so the erase below touches only that layer and not
        // the image already drawn.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(dimColor);
        // This inner layer is composited with clearPaint on restore, so each mask pixel removes
        // dim in proportion to its alpha.
        int maskSave = canvas.saveLayer(0, 0, getWidth(), getHeight(), clearPaint);
        // The bounds are set on every draw, so the mask is stretched to the view's current size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(maskSave);
        canvas.restoreToCount(save);
    }
}
