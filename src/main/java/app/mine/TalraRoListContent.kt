/*
 * Builds the lazy-list items for one pack type as a callable handed to LazyColumn. When there are
 * packs, download mode puts an online-pack item first, followed by one row per pack. When there
 * are none, it shows an online-pack row or a padded button instead. A go-more item follows unless
 * the list is limited, and a spacer always closes the list.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack

class TalraRoListContent(
    private val type: PackType,
    private val isLimited: Boolean,
    private val packs: State<List<StickerPack>>,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?,
    private val expanded: MutableState<Boolean>,
    private val viewModel: TalraRoViewModel,
    private val onButtonClick: () -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val listScope = scope
        // The pack list is read through the state each time this runs, so it sees the current
        // value.
        if (packs.value.isNotEmpty()) {
            if (type == PackType.DOWNLOAD) {
                listScope.item {
                    OnlinePackItem(onlinePack, activity, type)(this)
                }
            }
            // Captured once so that the item count and the rows index the same list.
            val packList = packs.value
            listScope.items(packList.size) { index ->
                PackItemContent(packList, type, expanded, viewModel, onlinePack, activity).Content(this, index)
            }
        } else {
            if (type == PackType.DOWNLOAD) {
                listScope.item {
                    OnlinePackRow(onlinePack, activity, type)(this)
                }
            } else {
                listScope.item {
                    PaddedButtonItem(isLimited, onButtonClick)(this)
                }
            }
        }
        if (!isLimited) {
            listScope.item {
                GoMoreItem(activity, type)(this)
            }
        }
        listScope.item {
            PackPageComposables.itemSpacer(this)
        }
    }
}
