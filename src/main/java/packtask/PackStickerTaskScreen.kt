/*
 * Builds a full-screen Compose page with a back button, a two-tab row and a pager that share one
 * pager state. The tab row reads the current page to mark the selected tab and place its
 * indicator, and a tab tap animates the pager to that page. Page 0 shows the unactivated packs
 * page and page 1 the unactivated stickers page, and the back button finishes the hosting
 * activity.
 */
package packtask

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mine.MineStickerPage
import app.mine.MineTabType
import app.mine.PackType
import app.mine.TalraRoPage
import app.sticker.scaffold.StickerScaffold
import com.style.sticker.R
import kotlinx.coroutines.launch
import theme.AppScaffold
import ui.pager.Pager
import ui.pager.pagerTabIndicatorOffset
import ui.pager.rememberPagerState

/** The tabs of the task screen: the packs, then the stickers. */
private val TASK_TABS = listOf(R.string.pack_hint, R.string.mine_stickers)

/**
 * What is still to be added to WhatsApp, the tasks the "not activated" reminders point at: the
 * local packs not active yet and the downloaded stickers in no sticker box, one tab each, listed
 * by the Mine pages' own unactivated lists.
 */
@Composable
fun PackStickerTaskScreen() {
    // The context is cast only when it is an Activity; otherwise back does nothing, since finish()
    // goes through a null-safe call.
    val activity = LocalContext.current as? Activity
    // One state drives both the tab row and the pager, so swiping and tapping stay in step.
    val pagerState = rememberPagerState()
    // Page animation is a suspend call, so tab taps launch it in this scope, which is tied to the
    // composition and cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()
    AppScaffold {
        StickerScaffold {
            Column(Modifier.fillMaxSize()) {
                TopAppBar(
                    title = { Text(stringResource(R.string.not_activated_to_wa_title)) },
                    navigationIcon = {
                        IconButton(onClick = { activity?.finish() }) {
                            Image(painterResource(R.drawable.thin_back), null, Modifier.size(16.dp))
                        }
                    },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
                // selectedTabIndex follows currentPage, so a swipe in the pager also changes the
                // selected tab.
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    backgroundColor = Color.Transparent,
                    indicator = { positions ->
                        TabRowDefaults.Indicator(Modifier.pagerTabIndicatorOffset(pagerState, positions))
                    }
                ) {
                    TASK_TABS.forEachIndexed { index, title ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                            text = { Text(stringResource(title)) }
                        )
                    }
                }
                // The page count comes from TASK_TABS, so a new tab entry needs a matching branch
                // here; any index other than 0 renders the stickers page.
                Pager(count = TASK_TABS.size, pagerState = pagerState) { page ->
                    if (page == 0) TalraRoPage(PackType.UN_ACTIVE) else MineStickerPage(MineTabType.UN_ACTIVE)
                }
            }
        }
    }
}
