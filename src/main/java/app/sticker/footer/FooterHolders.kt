package app.sticker.footer

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Shared set-up of the paged list's footer row: in a staggered grid the footer takes the full
 * row width instead of a single column.
 */
object FooterHolders {
    fun setup(holder: LoadStateFooterAdapter.FooterViewHolder) {
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams) {
            params.isFullSpan = true
        }
    }
}
