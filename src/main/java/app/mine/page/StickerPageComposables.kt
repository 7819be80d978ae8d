/*
 * Builds the mine sticker page as nested composables: bottomBarContent puts tabsContent in an
 * AppScaffold, tabsContent puts topBarContent in a StickerScaffold, and topBarContent draws
 * StyleMineStickerPage.
 */
package app.mine.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold
import app.statusbar.rememberStatusBarStyler

object StickerPageComposables {
    val topBarContent: @Composable () -> Unit = {
        val statusBarStyler = rememberStatusBarStyler()
        SideEffect {
            statusBarStyler.setStatusBarColor(Color.Transparent, true)
        }
        StyleMineStickerPage()
    }

    val tabsContent: @Composable () -> Unit = {
        //-- Page container.
        StickerScaffold(
            content = topBarContent
        )
    }

    val bottomBarContent: @Composable () -> Unit = {
        AppScaffold(
            content = tabsContent,
        )
    }
}
