/*
 * Draws the image view's picture into an offscreen layer and then draws the mask over it with
 * DST_IN compositing, so the mask's alpha decides which image pixels remain. setMaskedBitmap
 * stores the bitmap, displays it and loads the mask. setMaskRes and clearMask only swap the mask
 * and trigger a redraw.
 */
package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Image view that cuts its picture by a mask drawable: only the pixels under the mask's opaque
 * area stay visible. Without a mask it draws like a plain ImageView.
 */
public class MaskImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Drawable mask;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With DST_IN, the result keeps the destination (the image already drawn) scaled by the
        // source alpha (the mask). Where the mask is transparent, the image is erased.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The source picture this view cuts. */
    public void setBitmap(Bitmap bitmap) {
        // Only records the bitmap for getBitmap. The displayed image changes only through
        // setImageBitmap, as setMaskedBitmap does.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows the bitmap cut by the mask drawable. */
    public void setMaskedBitmap(Bitmap bitmap, @DrawableRes int maskRes) {
        setBitmap(bitmap);
        setImageBitmap(bitmap);
        setMaskRes(maskRes);
    }

    public void setMaskRes(@DrawableRes int maskRes) {
        // A resource id of 0 means no mask, the same as clearMask. Every call loads a fresh
        // drawable.
        mask = maskRes == 0 ? null : ContextCompat.getDrawable(getContext(), maskRes);
        invalidate();
    }

    public void clearMask() {
        mask = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The outer layer holds only this view's image, so DST_IN erases within it and not the
        // content already drawn beneath the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The second layer is merged with maskPaint on restore, and that merge is the point where
        // the mask cuts the image.
        int maskSave = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // The mask is stretched to the whole view, whatever scale type the image uses.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // The layers are restored innermost first: the mask layer applies the cut, then the outer
        // layer puts the cut image onto the canvas.
        canvas.restoreToCount(maskSave);
        canvas.restoreToCount(save);
    }
}
