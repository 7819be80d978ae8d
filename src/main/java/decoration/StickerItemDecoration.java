package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.common.utils.IoUtils;

/**
 * Even gap around each sticker cell of the style sticker grid (half the gap on every side, so
 * neighbours add up to one gap); full-span rows (header, footer, ads) get none.
 */
public class StickerItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfGap = IoUtils.dpToPx(3);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return;
        }
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}
