/*
 * Renders a full-width text button holding the download hint, whose click runs an
 * OpenStickerHintAction built from the activity, the tab name and the tab.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.style.sticker.R

internal class DownloadHintItem(
    private val tab: MineTabType,
    private val activity: Activity,
    private val tabName: String
) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        with(scope) {
            TextActionButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = if (tab == MineTabType.DIY) "" else stringResource(
                    R.string.get_more_download_sticker_hint
                ),
                onClick = OpenStickerHintAction(activity, tabName, tab)
            )
        }
    }
}
