/*
 * Lays out every adapter item in one horizontal row and shows only the items that overlap the
 * visible window, shrinking and fading each one by its distance from the centre. layoutItems
 * measures all items and records their content-space rectangles in itemRects. layoutVisibleItems
 * then scraps whatever is attached and re-adds only the intersecting items, shifted by
 * scrollOffset. Scrolling clamps scrollOffset against totalWidth and reruns the visible pass, so
 * onLayoutChildren must fill itemRects before any scroll.
 */
package com.bratelio.sticker.utils;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager {
    /**
     * One rect per adapter position in content coordinates, before scrollOffset is subtracted;
     * existing entries are reused on each layout pass.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();
    /**
     * Content width: a leading gap of 10% of the view width, plus the sum of decorated item
     * widths, plus a trailing 10% gap.
     */
    private int totalWidth;
    /**
     * How far the content has scrolled, kept between 0 and max(0, totalWidth - width) by
     * scrollHorizontallyBy.
     */
    private int scrollOffset;

    private void layoutItems(RecyclerView.Recycler recycler) {
        totalWidth = (int) (getWidth() * 0.1);

        for (int i = 0; i < getItemCount(); i++) {
            //获取View实体
            View view = recycler.getViewForPosition(i);
            addView(view);

            //让View根据之前设置的margin值，算上其ItemDecoration占据的边框已经被修饰过的原始宽高
            measureChildWithMargins(view, (int) (getWidth() * 0.3), (int) (getHeight() * 0.1));
            calculateItemDecorationsForChild(view, new Rect());

            int decoratedWidth = getDecoratedMeasuredWidth(view);
            int decoratedHeight = getDecoratedMeasuredHeight(view);

            Rect rect = itemRects.get(i);
            if (rect == null) {
                rect = new Rect();
            }
            // Items sit side by side starting at totalWidth and are centred vertically; for
            // example, height 400 with decorated height 200 gives top 100 and bottom 300.
            rect.set(totalWidth, (getHeight() - decoratedHeight) / 2, totalWidth +
                    decoratedWidth, (getHeight() + decoratedHeight) / 2);

            totalWidth += decoratedWidth;

            itemRects.put(i, rect);
        }
        totalWidth += getWidth() * 0.1;
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || state.isPreLayout()) {//don't perform layout in a pre-layout pass
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // This also removes the views layoutItems just attached for measuring, so only the
        // intersecting items below end up on screen.
        detachAndScrapAttachedViews(recycler);

        Rect displayRect = new Rect(scrollOffset, 0, scrollOffset + viewWidth, viewHeight);

        for (int i = 0; i < getItemCount(); i++) {
            Rect childRect = itemRects.get(i);
            if (Rect.intersects(displayRect, childRect)) {
                View itemView = recycler.getViewForPosition(i);
                measureChildWithMargins(itemView, (int) (getWidth() * 0.3), (int) (getHeight() * 0.1));
                addView(itemView);

                // The on-screen left edge plus 35% of the width, measured from the screen centre
                // in units of 70% of the width. With width 1000 and scrollOffset 0, an item at
                // left 150 gives (150+350-500)/700 = 0, so full scale and alpha. One at left 850
                // gives 1, so scale about 0.78 and alpha 0.5.
                float padding = (float) (childRect.left + getWidth() * 0.35 - getWidth() *
                        0.5 - scrollOffset) / getScaleDistance();
                float scale = 1 - 0.22222222f * Math.abs(padding);
                float alpha = 1 - 0.5f * Math.abs(padding);

                itemView.setAlpha(alpha);
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);

                layoutDecorated(itemView,
                        childRect.left - scrollOffset,
                        childRect.top,
                        childRect.right - scrollOffset,
                        childRect.bottom);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutItems(recycler);
        layoutVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keep scrollOffset within 0..max(0, totalWidth - width). The consumed dx is returned so
        // RecyclerView can tell when an edge was hit.
        if (scrollOffset + dx < 0) {
            dx = -scrollOffset;
        } else if (scrollOffset + dx > Math.max(0, totalWidth - getWidth())) {
            // For example, totalWidth 2500 and width 1000 give a limit of 1500, so at scrollOffset
            // 1400 a dx of 300 is cut to 100.
            dx = Math.max(0, totalWidth - getWidth()) - scrollOffset;
        }
        // Shifts the attached children at once; the relayout that follows rebuilds them from
        // itemRects at the new offset.
        offsetChildrenHorizontal(-dx);
        scrollOffset += dx;
        layoutVisibleItems(recycler, state);
        return dx;
    }

    private float getScaleDistance() {
        // The distance, 70% of the view width, at which the offset used for scale and alpha
        // reaches 1.
        return (float) (getWidth() * 0.7);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

}
