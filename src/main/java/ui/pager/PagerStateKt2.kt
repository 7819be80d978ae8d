package ui.pager

import androidx.annotation.IntRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Create and remember a [PagerState2] starting at [initialPage], saved with [PagerState2.Saver].
 */
@Composable
fun rememberPagerState(
    @IntRange(from = 0) initialPage: Int = 0
): PagerState2 = rememberSaveable(saver = PagerState2.Saver) { PagerState2(initialPage) }
