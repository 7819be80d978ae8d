/*
 * Sets per-item offsets so grid columns are evenly spaced, picking the rule from the type of the
 * item's layout params: staggered-grid items, grid items, and any other layout. Offsets depend
 * only on the item's span index, the spacing and the column count given to the constructor.
 * Staggered items that span the full width, and grid items that span more than one column, get no
 * offsets.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 自定义装饰器RecyclerView.ItemDecoration，定义每个Item之间的边距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;//要为边距设置的值（以像素为单位）
    private int spanCount;//列数
    private boolean includeEdge;//边缘的item是否不留左右边距

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, so the early returns below leave the item with no offsets.
        super.getItemOffsets(outRect, view, parent, state);
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams.isFullSpan()) {
                return;
            }
            //设置上下边距
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
            // With spacing 12, 3 columns and includeEdge false, column 0 gets left 12 and right 4,
            // and the last column gets left 4 and right 12.
            if (layoutParams.getSpanIndex() == 0) {
                //第一列item
                if (includeEdge) { //距离左边为0
                    outRect.left = 0;
                } else {
                    outRect.left = spacing;
                }
                outRect.right = (spacing) / spanCount;
            } else if (layoutParams.getSpanIndex() == spanCount - 1) {
                //最后一列item
                outRect.left = spacing / spanCount;
                if (includeEdge) { //距离右边为0
                    outRect.right = 0;
                } else {
                    outRect.right = spacing;
                }
            } else {
                //中间item边距设置
                outRect.left = spacing - layoutParams.getSpanIndex() * spacing / spanCount;
                outRect.right = (layoutParams.getSpanIndex() + 1) * spacing / spanCount;
            }
        } else if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // 如果是通栏布局, 则不添加间距
            if (layoutParams.getSpanSize() != 1) {
                return;
            }
            // An odd spacing adds 2 px to top and bottom and shifts 2 px between the sides;
            // spacing 9 gives top and bottom 4 + 2 = 6.
            int margin = spacing % 2 > 0 ? 2 : 0;
            //设置上下边距
            outRect.top = spacing / 2 + margin;
            outRect.bottom = spacing / 2 + margin;
            // With spacing 10 and 3 columns, index 0 gets left 10 and right 5, index 2 passes the
            // modulo test as the last column with left 5 and right 10, and index 1 gets 5 on both
            // sides.
            if (layoutParams.getSpanIndex() == 0) {
                //第一列item
                outRect.left = spacing;
                outRect.right = spacing / 2 - margin;
            } else if (layoutParams.getSpanIndex() % (spanCount - 1) == 0) {
                //最后一列item
                outRect.left = spacing / 2 - margin;
                outRect.right = spacing;
            } else {
                //中间item边距设置
                outRect.left = spacing / 2 + margin * (spanCount - layoutParams.getSpanIndex());
                outRect.right = spacing / 2;
            }
        } else {
            // Plain lists and other layouts get the full spacing on every side.
            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
