/*
 * Composable list item that shows the online pack held in shared state. Until the state holds a
 * pack, only an empty full-width box is drawn. Once a pack is there, the row shows it and becomes
 * clickable, and a tap opens it through OnlinePackClickAction with this item's activity and type.
 */
package app.mine

import android.app.Activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.bratelio.sticker.pojo.OnlineStickerPack

// 展示在线包
internal class OnlinePackItem(
    private val state: MutableState<OnlineStickerPack?>,
    private val activity: Activity?,
    private val type: PackType
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Reading the state during composition subscribes this box to it, so loading the pack
            // later redraws the item, and the local copy lets the null check smart-cast it.
            val pack = state.value
            if (pack != null) {
                MineOnlinePackItem(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = OnlinePackClickAction(activity, type, pack)),
                    pack = pack
                )
            }
        }
    }
}
