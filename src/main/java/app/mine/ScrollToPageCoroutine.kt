/*
 * A suspend step that moves the pager to a fixed page; LaunchScrollToPage runs it in a launched
 * coroutine.
 */
package app.mine

import ui.pager.PagerState

class ScrollToPageCoroutine(
    private val pagerState: PagerState,
    private val page: Int,
) {
    suspend fun run() {
        pagerState.scrollToPage(page)
    }
}
