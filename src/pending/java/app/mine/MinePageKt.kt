/*
 * Builds the parts of a two-page "mine" screen: click handlers for logging in and joining a group,
 * a tab row, a tab indicator, page content and helpers for effects. The PagerState's currentPage
 * is the shared state. It selects and colours a tab, sets where the indicator sits and picks its
 * width. The tab labels write their measured pixel widths into the MutableState values they are
 * given. The indicator reads its widths from a Dp list that the caller passes in.
 */
package app.mine

import analytics2.EventTracker
import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import app.extensions.tabIndicatorOffset
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.mine.talraRoCategoryPage
import com.bratelio.sticker.moudle.main.mine.mineStickerCategoryPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sticker.helper.WhatsAppHelper
import ui.pager.PagerScope
import ui.pager.PagerState
import app.AppContext
import kotlin.math.roundToInt

/**
 * Login handler that records the analytics event before checking the activity type, so the event
 * is logged even when no dialog can be shown.
 */
private class LoginClick(
    private val hostActivity: Activity,
) : () -> Unit {
    override fun invoke() {
        EventTracker.logEventWithParams("Mine_Login")
        // The login dialog needs a FragmentManager, so any other Activity type returns here after
        // logging.
        val activity = hostActivity as? FragmentActivity ?: return
        UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "Mine", null)
    }
}

/**
 * Stateless group handler that logs, then opens the group link stored in UserCenter using the
 * application context.
 */
private object JoinGroupClick : () -> Unit {
    override fun invoke() {
        EventTracker.logEventWithParams("Mine_Join_Group")
        WhatsAppHelper.openWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink())
    }
}

/**
 * Both tabPositions and indicatorWidths are indexed by currentPage, so each list needs an entry
 * for every page. For example, on page 1 both lists must hold at least two items.
 */
private class TabIndicator(
    private val pagerState: PagerState,
    private val indicatorWidths: List<Dp>,
) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        TabRowDefaults.Indicator(
            modifier = Modifier.tabIndicatorOffset(
                currentTabPosition = tabPositions[pagerState.currentPage],
                currentTabWidth = indicatorWidths[pagerState.currentPage].value,
            ),
            height = 2.dp,
            color = MaterialTheme.colors.primary,
        )
    }
}

private class TabRowContent(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val packWidth: MutableState<Int>,
    private val stickerWidth: MutableState<Int>,
) {
    /**
     * Tab 0 is the pack tab and tab 1 is the sticker tab. Each click launches a coroutine that
     * jumps straight to the page with a zero offset fraction.
     */
    @Composable
    operator fun invoke() {
        Tab(
            selected = pagerState.currentPage == 0,
            onClick = { scope.launch { pagerState.scrollToPage(0, 0f) } },
            text = {
                Text(
                    stringResource(R.string.pack_hint),
                    // Track the measured label width so the indicator can match it
                    modifier = Modifier.onGloballyPositioned {
                        // Writing only when the width changed skips a state write on each layout
                        // pass. The width is in pixels, not dp.
                        if (packWidth.value != it.size.width) {
                            packWidth.value = it.size.width
                        }
                    },
                    color = if (pagerState.currentPage == 0) MaterialTheme.colors.primary else Color.Unspecified,
                )
            },
        )
        Tab(
            selected = pagerState.currentPage == 1,
            onClick = { scope.launch { pagerState.scrollToPage(1, 0f) } },
            text = {
                Text(
                    stringResource(R.string.sticker_hint),
                    modifier = Modifier.onGloballyPositioned {
                        // Same change-only write as the pack label, but into the sticker width
                        // state.
                        if (stickerWidth.value != it.size.width) {
                            stickerWidth.value = it.size.width
                        }
                    },
                    color = if (pagerState.currentPage == 1) MaterialTheme.colors.primary else Color.Unspecified,
                )
            },
        )
    }
}

/**
 * Passes topInset to both pages. Any index other than 0 or 1 renders nothing.
 */
private class PagerContent(
    private val topInset: Float,
) {
    @Composable
    fun PagerScope.PageContent(index: Int) {
        when (index) {
            0 -> talraRoCategoryPage(Modifier.fillMaxSize(), topInset)
            1 -> mineStickerCategoryPage(Modifier.fillMaxSize(), topInset)
        }
    }
}

/**
 * Offset lambda that reads the float state each time it is called, so it always uses the latest
 * value.
 */
private class IndicatorOffset(
    private val offsetState: MutableState<Float>,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Moves only vertically, rounded to the nearest pixel, so 12.6f gives IntOffset(0, 13).
        return IntOffset(0, offsetState.value.roundToInt())
    }
}

// Detaches the lifecycle observer when the effect leaves the composition
private class LifecycleObserverDisposable(
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Removes the same observer instance that was registered on this owner.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
