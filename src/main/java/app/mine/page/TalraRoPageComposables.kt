/*
 * Builds the TalraRo page as nested composables: tabsContent wraps pagerContent in an AppScaffold,
 * pagerContent wraps topBarContent in a StickerScaffold, and topBarContent draws StyleTalraRoPage.
 */
package app.mine.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold
import app.statusbar.rememberStatusBarStyler

object TalraRoPageComposables {
    val topBarContent: @Composable () -> Unit = {
        val statusBarStyler = rememberStatusBarStyler()
        SideEffect {
            statusBarStyler.setStatusBarColor(Color.Transparent, true)
        }
        StyleTalraRoPage()
    }

    val pagerContent: @Composable () -> Unit = {
        StickerScaffold(
            content = topBarContent
        )
    }

    val tabsContent: @Composable () -> Unit = {
        AppScaffold(
            content = pagerContent
        )
    }
}
