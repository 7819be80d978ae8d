package ui.pager

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Receiver of a pager's page content. */
@Stable
interface PagerScope {
    /** The page in sight. */
    val currentPage: Int

    /** The offset of the page in sight, -0.5..0.5 of a page. */
    val currentPageOffset: Float
}

private class PagerScopeImpl(private val state: PagerState) : PagerScope {
    override val currentPage: Int get() = state.currentPage
    override val currentPageOffset: Float get() = state.currentPageOffset
}

/**
 * A horizontally scrolling pager of [count] pages; [content] draws a page.
 */
@Composable
fun HorizontalPager(
    count: Int,
    modifier: Modifier = Modifier,
    state: PagerState = rememberPagerState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    itemSpacing: Dp = 0.dp,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    userScrollEnabled: Boolean = true,
    content: @Composable PagerScope.(page: Int) -> Unit,
) {
    state.pageCount = count
    val scope = PagerScopeImpl(state)
    androidx.compose.foundation.pager.HorizontalPager(
        state = state.state,
        modifier = modifier,
        contentPadding = contentPadding,
        pageSpacing = itemSpacing,
        verticalAlignment = verticalAlignment,
        userScrollEnabled = userScrollEnabled,
    ) { page ->
        scope.content(page)
    }
}

/** [HorizontalPager] under the name some screens use. */
@Composable
fun Pager(
    count: Int,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    itemContent: @Composable PagerScope.(page: Int) -> Unit,
) {
    HorizontalPager(count = count, modifier = modifier, state = pagerState, content = itemContent)
}
