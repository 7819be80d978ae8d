/*
 * Supplies the pager's current page, read fresh on every call.
 */
package bookmark.detail

import ui.pager.PagerState

private class LazyIndexSupplier(
    private val state: PagerState,
) : () -> Int {
    override fun invoke(): Int = state.currentPage
}
