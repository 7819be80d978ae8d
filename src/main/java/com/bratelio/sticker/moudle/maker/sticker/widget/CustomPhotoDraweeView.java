package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The photo preview of the sticker chooser: the picked image shown whole (fit) in a square, which
 * the user can zoom with two fingers and move with one. The crop scale is the zoom at which the
 * image fills the square. Zoom and position are applied when the view draws, so a capture of the
 * view (its drawing cache) holds the image as shown.
 */
public class CustomPhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private float translateX;
    private float translateY;
    private int imageWidth;
    private int imageHeight;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public CustomPhotoDraweeView(Context context) {
        this(context, null);
    }

    public CustomPhotoDraweeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), false);
                return true;
            }
        });
    }

    /** Shows the image at uri, fitted, at zoom 1. */
    public void setPhotoUri(Uri uri) {
        imageWidth = 0;
        imageHeight = 0;
        resetTransform();
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo != null) {
                            imageWidth = imageInfo.getWidth();
                            imageHeight = imageInfo.getHeight();
                        }
                    }
                })
                .build());
    }

    public float getScale() {
        return scale;
    }

    /** Zooms to scale (between 1 and 4), keeping the image over the view. */
    public void setScale(float scale, boolean animate) {
        this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        clampTranslation();
        invalidate();
    }

    /** The zoom at which the fitted image fills the whole view; 1 before the image is known. */
    public float getCropScale() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        float sx = (float) getWidth() / imageWidth;
        float sy = (float) getHeight() / imageHeight;
        return Math.min(MAX_SCALE, Math.max(sx, sy) / Math.min(sx, sy));
    }

    private void resetTransform() {
        scale = 1f;
        translateX = 0f;
        translateY = 0f;
        invalidate();
    }

    private void clampTranslation() {
        float maxX = getWidth() * (scale - 1f) / 2f;
        float maxY = getHeight() * (scale - 1f) / 2f;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    clampTranslation();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
