package addmore.stickers

import androidx.compose.runtime.Composable
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

internal object AddMoreStickerComposables {
    // Screen content: the add-more page inside the sticker scaffold inside the app scaffold
    val content: @Composable () -> Unit = {
        AppScaffold {
            StickerScaffold {
                AddMoreStickerPage()
            }
        }
    }
}
