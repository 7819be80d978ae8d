/*
 * Shows a full-screen page with a top bar holding a back control and a title, a three-tab row, and
 * a swipeable pager whose pages come from MinePagerComposables.pagerItemContent. One pager state
 * connects the parts: the tab selection, the indicator offset and the pager all read its current
 * page. Tab clicks move the pager by animating it from a coroutine scope tied to the composition.
 * Analytics events fire once when the page enters composition and again whenever the current page
 * changes.
 */
package app.mine.page

import analytics2.EventTracker
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R
import androidx.compose.foundation.layout.statusBarsPadding
import kotlinx.coroutines.launch
import ui.pager.Pager
import ui.pager.pagerTabIndicatorOffset
import ui.pager.rememberPagerState

@Composable
fun StyleTalraRoPage() {
    // The tab row, the indicator and the pager must share this one instance, or the selected tab
    // and the visible page drift apart.
    val pagerState = rememberPagerState()
    // onClick cannot suspend, so the tab clicks launch animateScrollToPage in this scope; the
    // scope is cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The order of the titles must match the index mapping in the tracking effect below, and the
    // list size sets the pager's page count. Adding a title here therefore adds a page too.
    val tabContent = listOf("Downloaded", "Created", "Unactivated")
    // as? yields null when the context is not an Activity; the back control then does nothing.
    val activity = LocalContext.current as? Activity
    // With Unit as the key, this runs once per entry into composition and not on recomposition.
    LaunchedEffect(key1 = Unit) {
        EventTracker.trackEvent("Mine_Pack_Page_Show")
    }
    // This also runs on the first composition, so the starting tab is reported too. Only indices 0
    // and 1 have their own names; for example, index 2 produces "Mine_Pack_Tab_Unactive_Select",
    // and so would any later index.
    LaunchedEffect(key1 = pagerState.currentPage) {
        EventTracker.trackEvent(
            "Mine_Pack_Tab_" + when (pagerState.currentPage) {
                0 -> "Download"
                1 -> "Create"
                else -> "Unactive"
            } + "_Select"
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                // Pads the bar below the status bar
                modifier = Modifier.composed {
                    statusBarsPadding()
                },
                content = {
                    // 标题
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Kept in remember so the ripple's interaction state survives
                        // recomposition.
                        val interactionSource = remember { MutableInteractionSource() }
                        // clickable comes before padding in the chain, so the 10dp padding lies
                        // inside the touch area. The unbounded ripple may draw beyond the row's
                        // edges.
                        Row(
                            modifier = Modifier
                                .clickable(interactionSource, ripple(bounded = false)) { activity?.finish() }
                                .padding(10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.thin_back),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            // Fixed 7dp gap between the back icon and the title.
                            Box(modifier = Modifier.width(7.dp))
                            Text(
                                stringResource(R.string.mine_packs),
                                color = Color(0xFF333333),
                                fontSize = 18.sp
                            )
                        }
                    }
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp,

                )
        }
    ) {
        // The pager's count is tabContent.size, so each tab maps to exactly one page by index.
        Column(
            Modifier
                .fillMaxSize()) {
            // 页签
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                backgroundColor = Color.Transparent,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                    )
                },
                tabs = {
                    tabContent.forEachIndexed { index, title ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {coroutineScope.launch {
                                // The suspend call runs until the animation ends; tapping another
                                // tab launches a separate coroutine.
                                pagerState.animateScrollToPage(index)
                            }},
                            text = {
                                Box(modifier = Modifier.padding(vertical = 16.dp)) {
                                    // maxLines = 1 keeps a long title on a single line within the
                                    // tab's 16dp vertical padding.
                                    Text(
                                        text = title,
                                        modifier = Modifier.align(Alignment.Center),
                                        fontSize = 14.sp,
                                        maxLines = 1
                                    )
                                }
                            },
                        )
                    }
                },
                )

            // 内容
            Pager(
                count = tabContent.size,
                pagerState = pagerState,
                itemContent = MinePagerComposables.pagerItemContent
            )
        }
    }
}
