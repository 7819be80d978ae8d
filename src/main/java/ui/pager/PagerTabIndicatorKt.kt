package ui.pager

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.TabPosition
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * Obtain [Modifier] that offsets and sizes itself based on the [PagerState]'s current position
 * between [tabPositions].
 *
 * @param pagerState state whose current and target page drive the offset and width
 * @param tabPositions positions of the tabs
 */
public fun Modifier.pagerTabIndicatorOffset(
    pagerState: PagerState,
    tabPositions: List<TabPosition>
): Modifier = composed {
    // If there are no pages, nothing to show
    if (pagerState.pageCount == 0) return@composed this
    // currentPage is clamped to the last tab, so a pager with more pages than tabs still picks a
    // tab instead of throwing.
    val currentTab: TabPosition =
        tabPositions[min(tabPositions.lastIndex, pagerState.currentPage)]
    // This is null when targetPage has no tab, and the indicator then stays on the current tab.
    val targetTab: TabPosition? =
        tabPositions.getOrNull(pagerState.targetPage)

    val indicatorOffset: Dp
    val indicatorWidth: Dp
    if (targetTab != null) {
        val targetDistance = abs(pagerState.targetPage - pagerState.currentPage)
        // Dividing by the page distance keeps a multi-page jump on one 0..1 sweep. For example,
        // 1.5 / 3 gives 0.5. max(..., 1) avoids dividing by zero when the target equals the
        // current page.
        val fraction = (pagerState.currentPageOffset / max(targetDistance, 1)).absoluteValue

        indicatorOffset = lerp(currentTab.left, targetTab.left, fraction)
        // The absolute value keeps the width non-negative whatever fraction comes out.
        indicatorWidth = lerp(currentTab.width, targetTab.width, fraction).value.absoluteValue.dp
    } else {
        indicatorOffset = currentTab.left
        indicatorWidth = currentTab.width
    }
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(indicatorWidth)
}
