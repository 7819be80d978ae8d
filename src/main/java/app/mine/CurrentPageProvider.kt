/*
 * Exposes a pager's current page as a no-argument function, reading it fresh on each call.
 */
package app.mine

import ui.pager.PagerState

class CurrentPageProvider(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
