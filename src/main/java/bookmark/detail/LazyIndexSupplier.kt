package bookmark.detail

import ui.pager.PagerState2

private class LazyIndexSupplier(
    private val state: PagerState2,
) : () -> Int {
    /**
     * Reads currentPage on every call rather than capturing it once.
     */
    override fun invoke(): Int = state.currentPage
}
