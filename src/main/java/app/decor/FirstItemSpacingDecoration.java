/*
 * Grid spacing in which the item at layout position 0 gets no left, right or top offset and a
 * bottom offset of a quarter of the spacing. Every other item keeps the GridSpacingDecoration
 * offsets.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.GridSpacingDecoration;

public class FirstItemSpacingDecoration extends GridSpacingDecoration {


    private int bottomSpacing;

    public FirstItemSpacingDecoration(int spacing, int spanCount) {
        super(spacing, spanCount);
        bottomSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        if (pos == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Integer division: spacing 16 gives 4, and spacing 10 gives 2.
            outRect.bottom = bottomSpacing / 4;
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

}
