/*
 * A no-argument click callback that launches a coroutine in the given scope to move the pager to a
 * fixed page. It returns at once without waiting for the move.
 */
package app.mine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.pager.PagerState

class LaunchScrollToPage(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ScrollToPageCoroutine(pagerState, page).run()
        }
    }
}
