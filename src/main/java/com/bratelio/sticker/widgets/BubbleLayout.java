/*
 * Draws a filled, shadowed rounded rectangle inside the padding, with a triangular arrow that
 * sticks out into the padding on one side, behind the child views. Attributes set the colours,
 * shadow radius, corner radius, arrow side and arrow offset. onSizeChanged turns them into
 * bubbleRect and the arrow point, and onDraw picks the draw method for that side. The arrow's
 * half-size is half that side's padding, so zero padding on the arrow side draws nothing, not even
 * the rectangle. setTriangleOffset moves the arrow after layout by the change in offset.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dratetia.textsticker.R;

public class BubbleLayout extends FrameLayout {
    private Paint paint;
    private Path bubblePath;
    private RectF bubbleRect;
    /**
     * The side that holds the arrow, using the numbering noted above updateArrowPoint; any other
     * value draws nothing.
     */
    private int arrowDirection;
    /**
     * The point where the arrow meets the bubble edge, set in onSizeChanged. It stays at 0,0 until
     * the first size change, which onDraw treats as nothing to draw.
     */
    private Point arrowPoint;
    /**
     * Pixels added to arrowPoint along the arrow's edge: along x for top and bottom arrows, along
     * y for left and right.
     */
    private int triangleOffset;
    private int cornerRadius;

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    // Direction values: 1 = left, 2 = top, 3 = right, 4 = bottom
    private void updateArrowPoint() {
        switch (arrowDirection) {
            case 2:
            case 4:
                // Adds rather than assigns, so it must run on a freshly computed point, or with a
                // difference as setTriangleOffset passes.
                arrowPoint.x += triangleOffset;
                break;
            case 1:
            case 3:
                arrowPoint.y += triangleOffset;
                break;
        }
    }

    private void drawBottomArrow(Canvas canvas) {
        int bottomPadding = getPaddingBottom();
        if (bottomPadding == 0) {
            return;
        }
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // Triangle with its base on the bottom edge and its tip below; with padding 20 and point
        // (100,180) the corners are (110,180), (100,190) and (90,180).
        bubblePath.moveTo(arrowPoint.x + bottomPadding / 2, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + bottomPadding / 2);
        bubblePath.lineTo(arrowPoint.x - bottomPadding / 2, arrowPoint.y);
        bubblePath.close();
        canvas.drawPath(bubblePath, paint);
    }

    private void drawLeftArrow(Canvas canvas) {
        int leftPadding = getPaddingLeft();
        if (leftPadding == 0) {
            return;
        }
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // Base on the left edge, with the tip half the left padding further left.
        bubblePath.moveTo(arrowPoint.x, arrowPoint.y - leftPadding / 2);
        bubblePath.lineTo(arrowPoint.x - leftPadding / 2, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + leftPadding / 2);
        bubblePath.close();
        canvas.drawPath(bubblePath, paint);
    }

    private void drawRightArrow(Canvas canvas) {
        int rightPadding = getPaddingRight();
        if (rightPadding == 0) {
            return;
        }
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // Base on the right edge, with the tip half the right padding further right.
        bubblePath.moveTo(arrowPoint.x, arrowPoint.y - rightPadding / 2);
        bubblePath.lineTo(arrowPoint.x + rightPadding / 2, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y + rightPadding / 2);
        bubblePath.close();
        canvas.drawPath(bubblePath, paint);
    }

    private void drawTopArrow(Canvas canvas) {
        int topPadding = getPaddingTop();
        if (topPadding == 0) {
            return;
        }
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // Base on the top edge, with the tip half the top padding above it.
        bubblePath.moveTo(arrowPoint.x + topPadding / 2, arrowPoint.y);
        bubblePath.lineTo(arrowPoint.x, arrowPoint.y - topPadding / 2);
        bubblePath.lineTo(arrowPoint.x - topPadding / 2, arrowPoint.y);
        bubblePath.close();
        canvas.drawPath(bubblePath, paint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        // Index 0 is read as the fill colour, 4 and 5 as the shadow colour and radius, 3 as the
        // corner radius, 1 as the arrow side (default 4) and 2 as the offset.
        int bgColor = a.getColor(0, Color.WHITE);
        int shadowColor = a.getColor(4, Color.parseColor("#999999"));
        // COMPLEX_UNIT_PX leaves the number unchanged, so the default shadow radius is 4 pixels.
        int shadowRadius = a.getDimensionPixelSize(5,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().
                        getDisplayMetrics()));
        cornerRadius = a.getDimensionPixelSize(3, 0);

        arrowDirection = a.getInt(1, 4);
        triangleOffset = a.getDimensionPixelOffset(2, 0);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);

        bubblePath = new Path();
        bubbleRect = new RectF();
        arrowPoint = new Point();

        // FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // A software layer lets the paint's shadow layer render around the path, since hardware
        // rendering may skip shadow layers on shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrowPoint.x <= 0 || arrowPoint.y <= 0) {
            return;
        }

        // Cleared on every frame because each draw method appends a rectangle and a triangle to
        // the same path.
        bubblePath.reset();
        switch (arrowDirection) {
            case 2:
                drawTopArrow(canvas);
                break;
            case 3:
                drawRightArrow(canvas);
                break;
            case 4:
                drawBottomArrow(canvas);
                break;
            case 1:
                drawLeftArrow(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The body leaves each padding free, so an arrow drawn into that padding stays inside the
        // view.
        bubbleRect.left = getPaddingLeft();
        bubbleRect.top = getPaddingTop();
        bubbleRect.right = w - getPaddingRight();
        bubbleRect.bottom = h - getPaddingBottom();

        switch (arrowDirection) {
            case 2:
                // The arrow starts at the middle of its edge; for example, width 200 with a top
                // arrow gives x 100 at y equal to the top padding.
                arrowPoint.x = w / 2;
                arrowPoint.y = getPaddingTop();
                break;
            case 3:
                arrowPoint.x = w - getPaddingRight();
                arrowPoint.y = h / 2;
                break;
            case 4:
                arrowPoint.x = w / 2;
                arrowPoint.y = h - getPaddingBottom();
                break;
            case 1:
                arrowPoint.x = getPaddingLeft();
                arrowPoint.y = h / 2;
                break;
        }
        // Applied after the fresh recompute, so the offset is added once per size change.
        if (triangleOffset != 0) {
            updateArrowPoint();
        }
    }

    /**
     * 设置小三角位置偏移
     */
    public void setTriangleOffset(int offset) {
        // Temporarily holds the change from the old offset, so updateArrowPoint shifts the current
        // point by just that much. Going from 10 to 30 moves it by 20, and then the absolute 30 is
        // kept for later size changes.
        this.triangleOffset = offset - this.triangleOffset;
        updateArrowPoint();
        this.triangleOffset = offset;
        invalidate();
    }
}
