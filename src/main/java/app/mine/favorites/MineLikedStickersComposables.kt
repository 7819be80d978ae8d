/*
 * Builds the liked-stickers screen from nested composable lambdas, with AppScaffold wrapping
 * StickerScaffold, which wraps MineLikedStickersPage.
 */
package app.mine.favorites

import androidx.compose.runtime.Composable
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

object MineLikedStickersComposables {
    @JvmField
    val screenContent: @Composable () -> Unit = {
        MineLikedStickersPage()
    }
    @JvmField
    val scaffoldContent: @Composable () -> Unit = {
        StickerScaffold(content = screenContent)
    }

    @JvmField
    val toolbarContent: @Composable () -> Unit = {
        AppScaffold(content = scaffoldContent)
    }
}
