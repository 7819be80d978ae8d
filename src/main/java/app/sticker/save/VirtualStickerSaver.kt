/*
 * Saves a single sticker identified by its id, downloading it into the app's private files
 * directory first when it is not yet cached there. The work runs in a GlobalScope coroutine on
 * Dispatchers.IO, and the callback runs on that thread with true and the saved file, or false and
 * an empty list.
 */
package app.sticker.save

import app.AppContext
import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.bratelio.sticker.pojo.VirtualSticker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.cloud.CloudStorageManager
import sticker.helper.GifStickerHelper

class VirtualStickerSaver(virtualSticker: VirtualSticker) :
    StickerWrapper<VirtualSticker>(virtualSticker) {
    private val tag = "Saver.VirtualSticker"

    override fun getItemId(): String {
        return value.id
    }

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val context = AppContext.getContext()
            // The cache name is the id plus ".webp", while the save call below receives the bare
            // id.
            val stickerFileName = getItemId() + ".webp"
            val cacheFile = context.getFileStreamPath(stickerFileName)
            if (!cacheFile.exists()) {
                // The download writes to the same file name, so the second exists check below sees
                // its result. If the download produces nothing, the save ends with a false result.
                GifStickerHelper.downloadGifAsSticker(value.path, stickerFileName)
            }
            val saveFile =
                if (cacheFile.exists()) CloudStorageManager.saveStickerFile(cacheFile, getItemId()) else null
            if (saveFile != null && saveFile.exists()) {
                Logger.log(tag, "success")
                callback?.invoke(true, listOf(saveFile))
            } else {
                Logger.log(tag, "error")
                callback?.invoke(false, emptyList())
            }
        }
    }
}
