/*
 * Draws one row of a lazy pack list from a shared pack list, attaching a click action built from
 * the activity, type and pack. The shared expanded flag and view model are passed to the row
 * renderer unchanged.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack

/**
 * One row of the pack list; in download mode the pack already shown as the online pack is skipped.
 */
class PackItemContent(
    private val packs: List<StickerPack>,
    private val type: PackType,
    private val expanded: MutableState<Boolean>,
    private val viewModel: TalraRoViewModel,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        // The index comes from the enclosing items(size) call, so it must stay below packs.size.
        val pack = packs[index]
        // A row is skipped only when both conditions hold: download mode and the same identifier
        // as the online pack. A null online pack compares unequal to any non-null identifier.
        // Skipped rows emit nothing but still take an index in the lazy list.
        if (onlinePack.value?.identifier != pack.identifier || type != PackType.DOWNLOAD) {
            TalraRoPage.showTalraRoItem(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(onClick = LocalPackClickAction(activity, type, pack)),
                pack, expanded, viewModel
            )
        }
    }
}
