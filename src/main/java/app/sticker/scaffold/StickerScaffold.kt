package app.sticker.scaffold

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Full-screen container of a sticker page. The content keeps clear of the system bars unless
 * [edgeToEdge] lets it draw behind them.
 */
@Composable
fun StickerScaffold(edgeToEdge: Boolean = false, content: @Composable () -> Unit) {
    val modifier = if (edgeToEdge) Modifier.fillMaxSize() else Modifier.fillMaxSize().systemBarsPadding()
    Box(modifier = modifier) {
        content()
    }
}
