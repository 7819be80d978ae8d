/*
 * Stores StyleMineStickerPage as a composable lambda value that can be passed around.
 */
package app.mine.page

import androidx.compose.runtime.Composable

internal val styleMineStickerLambda: @Composable () -> Unit = {
    StyleMineStickerPage()
}
