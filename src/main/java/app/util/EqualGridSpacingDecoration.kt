/*
 * Item decoration that spaces grid and staggered-grid items evenly. The constructor converts the
 * dp arguments to pixels and precomputes a left and right inset for each span index, so every
 * column gets the same total inset. getItemOffsets gives each grid item the top and bottom, then
 * applies the inset pair for its span index; full-span items get only top and bottom.
 */
package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.extensions.dpToPx
import app.util2.Logger
import kotlin.properties.Delegates

/**
 * RecyclerView item decoration - give equal margin around grid item
 */
class EqualGridSpacingDecoration(

        private val top : Int,
        private val bottom: Int,
        private val horizontal :Int,
        private val itemSpace:Int,
        private val spanCount:Int) : RecyclerView.ItemDecoration() {

    /**
     * Pixel versions of the dp arguments; the notNull delegates throw if read before the init
     * block assigns them.
     */
    private var trueTop: Int by Delegates.notNull()
    private var trueBottom: Int by Delegates.notNull()
    private var trueHorizontal: Int by Delegates.notNull()
    private var trueItemSpace: Int by Delegates.notNull()

    /**
     * in pixels
     */
    private val columns: MutableMap<Int, Pair<Float, Float>> = mutableMapOf()

    init {
        trueTop = dpToPx(top)
        trueBottom = dpToPx(bottom)
        trueHorizontal = dpToPx(horizontal)
        trueItemSpace = dpToPx(itemSpace)
        // Total horizontal inset per column, divided as Int so any remainder is dropped. Example
        // in pixels with horizontal 20, item space 16 and three spans: (40 + 32) / 3 = 24, giving
        // columns (20, 4), (12, 12) and (4, 20), so each gap between neighbours is 4 + 12 = 16.
        val s = ((trueHorizontal * 2 + ((spanCount - 1) * trueItemSpace)) / spanCount).toFloat()
        Logger.log("ItemDecoration", "s is : $s")
        columns[0] = Pair(trueHorizontal.toFloat(), s - trueHorizontal)
        for (i in 1 until spanCount) {
            // The left inset is the part of the item space that the previous column's right inset
            // did not already cover.
            val paddingLeft = trueItemSpace - columns[i - 1]!!.second
            columns[i] = Pair(paddingLeft, s - paddingLeft)
        }
        Logger.log("ItemDecoration", "columns : $columns")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            outRect.top = trueTop
            outRect.bottom = trueBottom
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            if (params.isFullSpan) {
                return
            }
            val paddingInfo = columns[params.spanIndex]
            outRect.left = paddingInfo!!.first.toInt()
            outRect.right = paddingInfo.second.toInt()
            Logger.log("ItemDecoration",
                    "getItemOffsets: spanIndex " + params.spanIndex + " outRec: left  " + outRect.left + " right " + outRect.right)
        }
        if (view.layoutParams is GridLayoutManager.LayoutParams) {
            outRect.top = trueTop
            outRect.bottom = trueBottom
            val params = view.layoutParams as GridLayoutManager.LayoutParams
            // Only items that span every column count as full span; narrower multi-span items take
            // the insets of their start column.
            if (params.spanSize == spanCount) {
                //full span
                return
            }
            val paddingInfo = columns[params.spanIndex]
            outRect.left = paddingInfo!!.first.toInt()
            outRect.right = paddingInfo.second.toInt()
        }
    }
}
