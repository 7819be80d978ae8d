package ui.pager

import androidx.annotation.IntRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

/**
 * State of a [HorizontalPager]: the page in sight, the page a scroll is heading to, and the offset
 * of the current page (-0.5..0.5 of a page). Kept over Compose foundation's pager state; the page
 * count is the one the pager was last composed with.
 */
@Stable
class PagerState(@IntRange(from = 0) currentPage: Int = 0) {

    private var pageCountState by mutableIntStateOf(0)

    internal val state: androidx.compose.foundation.pager.PagerState =
        androidx.compose.foundation.pager.PagerState(currentPage = currentPage) { pageCountState }

    val currentPage: Int
        get() = state.currentPage

    val targetPage: Int
        get() = state.targetPage

    var pageCount: Int
        get() = pageCountState
        internal set(value) {
            if (value != pageCountState) pageCountState = value
        }

    val currentPageOffset: Float
        get() = state.currentPageOffsetFraction

    val isScrollInProgress: Boolean
        get() = state.isScrollInProgress

    suspend fun scrollToPage(@IntRange(from = 0) page: Int, pageOffset: Float = 0f) {
        state.scrollToPage(page, pageOffset)
    }

    suspend fun animateScrollToPage(@IntRange(from = 0) page: Int, pageOffset: Float = 0f) {
        state.animateScrollToPage(page, pageOffset)
    }

    companion object {
        /** Saves the current page; the restored state starts there. */
        val Saver: Saver<PagerState, *> = Saver(
            save = { it.currentPage },
            restore = { PagerState(it) },
        )
    }
}

/**
 * Create and remember a [PagerState] starting at [initialPage], saved with [PagerState.Saver].
 */
@Composable
fun rememberPagerState(
    @IntRange(from = 0) initialPage: Int = 0
): PagerState = rememberSaveable(saver = PagerState.Saver) { PagerState(initialPage) }
