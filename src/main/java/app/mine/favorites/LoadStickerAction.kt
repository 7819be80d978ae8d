/*
 * Fetches one sticker's details on the IO dispatcher when invoked and stores the result in a
 * shared map under its id, so observers of the map see it appear.
 */
package app.mine.favorites

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoadStickerAction(
    private val scope: CoroutineScope,
    private val stickers: SnapshotStateMap<String, OnlineSticker>,
    private val stickerId: String
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val sticker = withContext(Dispatchers.IO){
                OnlineStickerApi.loadOnlineStickerInfo(stickerId, 8000L)
            }
            // A null result leaves the map untouched, so any earlier entry for this id stays.
            if (sticker == null) return@launch
            stickers[stickerId] = sticker
        }
    }
}
