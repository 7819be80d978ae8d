/*
 * Draws the Mine page's top bar as a full-width column, with the profile header stacked above a
 * transparent tab row. The class keeps State holders rather than plain values and reads each one
 * inside invoke, so Compose tracks those reads and recomposes the bar when the counts, name, photo
 * or premium flag change. The tab row takes its selection and indicator from pagerState, and
 * scope, selectedTab and pendingTab are passed unchanged to TabRowContent.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import ui.pager.PagerState

/**
 * Private to this file, so only code here can build it; the activity it holds goes to the header's
 * login click.
 */
private class TopBarContent(
    private val pagerState: PagerState,
    private val height: Dp,
    private val userName: State<String>,
    private val photoUrl: State<String?>,
    private val firstCount: State<Int>,
    private val secondCount: State<Int>,
    private val premium: State<Boolean>,
    private val activity: Activity,
    private val tabs: List<Dp>,
    private val scope: CoroutineScope,
    private val selectedTab: MutableState<Int>,
    private val pendingTab: MutableState<Int?>,
) {

    /**
     * Declared as a RowScope extension, so it can only be called from inside a Row's content
     * lambda.
     */
    @Composable
    operator fun RowScope.invoke() {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MinePageHeader(
                modifier = Modifier.fillMaxWidth(),
                userName = userName.value,
                photoUrl = photoUrl.value,
                firstCount = firstCount.value,
                secondCount = secondCount.value,
                premium = premium.value,
                login = LoginClick(activity),
                joinGroup = JoinGroupClick,
            )

            // The selected index is pagerState.currentPage rather than selectedTab. The indicator
            // ignores the positions that TabRow supplies and draws from pagerState and tabs
            // instead.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = height),
                backgroundColor = Color.Transparent,
                indicator = { tabPositions -> TabIndicator(pagerState, tabs) },
                divider = MinePageComposableSingletons.content,
                tabs = {
                    TabRowContent(
                        pagerState = pagerState,
                        scope = scope,
                        selectedTab = selectedTab,
                        pendingTab = pendingTab,
                    )
                }
            )
        }

    }
}
