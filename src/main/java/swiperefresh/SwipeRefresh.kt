/*
 * Wraps content in a Box that carries Material's pull-refresh modifier, and draws the refresh
 * indicator over it at the top centre. SwipeRefreshState carries the refreshing flag.
 * rememberSwipeRefreshState writes the latest value into it on each recomposition, and
 * SwipeRefresh reads it for both the pull state and the indicator.
 */
package swiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The state for [SwipeRefresh], kept across recompositions and following [isRefreshing]. */
@Composable
fun rememberSwipeRefreshState(isRefreshing: Boolean): SwipeRefreshState =
    remember { SwipeRefreshState(isRefreshing) }.apply { this.isRefreshing = isRefreshing }

/** Pull to refresh around [content], on Material's pull-refresh: a pull calls [onRefresh]. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeRefresh(
    state: SwipeRefreshState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Receives the current flag on each recomposition, so the indicator follows isRefreshing as it
    // changes.
    val pullState = rememberPullRefreshState(state.isRefreshing, onRefresh)
    Box(modifier.pullRefresh(pullState)) {
        content()
        // Drawn after content, so it sits on top of the content.
        PullRefreshIndicator(state.isRefreshing, pullState, Modifier.align(Alignment.TopCenter))
    }
}
