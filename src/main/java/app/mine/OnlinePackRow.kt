/*
 * Composable lazy-list row for the online pack in shared state. It always draws a full-width box,
 * and only when the state holds a pack does it add a MineOnlinePackItem whose click runs
 * OnlinePackTapAction with the activity, type and that pack.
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

// 显示在线包行
internal class OnlinePackRow(
    private val state: MutableState<OnlineStickerPack?>,
    private val activity: Activity?,
    private val type: PackType
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Copying the value into a local lets the null check below smart-cast it to a non-null
            // pack, and the read also triggers recomposition when the pack arrives.
            val pack = state.value
            if (pack != null) {
                MineOnlinePackItem(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = OnlinePackTapAction(activity, type, pack)),
                    pack = pack
                )
            }
        }
    }
}
