package app.sticker.scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Page container of the sticker screens: a white full-size page kept clear of the system bars.
 * With edgeToEdge or full the content draws under the bars and handles the insets itself.
 */
@Composable
fun StickerScaffold(
    edgeToEdge: Boolean = false,
    full: Boolean = false,
    content: @Composable () -> Unit
) {
    val modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
    Box(modifier = if (edgeToEdge || full) modifier else modifier.systemBarsPadding()) {
        content()
    }
}
