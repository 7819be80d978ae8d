/*
 * Stores three composable lambdas that wrap the sticker page in StickerScaffold, then in
 * AppScaffold, each wrapping the one before.
 */
package app.mine.favorites

import androidx.compose.runtime.Composable
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

internal object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { MineCommentStickersPage() }
    val lambda2: @Composable () -> Unit = { StickerScaffold(content = lambda1) }
    /**
     * Outermost layer; invoking it renders all three nested levels.
     */
    val lambda3: @Composable () -> Unit = { AppScaffold(content = lambda2) }
}
