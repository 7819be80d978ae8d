/*
 * Saves a sticker found through a StickerPath on an IO coroutine and reports the outcome through
 * the optional callback. If the sticker is not unlocked, a watermarked copy is saved instead. When
 * watermarking returns null, the original file is used. The callback runs on the IO thread, with
 * the saved file on success and an empty list otherwise.
 */
package app.sticker.save

import sticker.cloud.CloudStorageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.sticker.model.StickerWrapper
import app.util2.Logger
import java.io.File

class LocalPathStickerSaver(sticker: StickerPath) : StickerWrapper<StickerPath>(sticker) {

    private val tag = "LocalPathSticker"

    override fun getItemId(): String = value.getName()

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {

        GlobalScope.launch(Dispatchers.IO) {
            val onlineId = getItemId()
            val path = value.getPath()
            var sticker = File(path)
            if (!sticker.exists()) {
                callback?.invoke(false, emptyList())
                return@launch
            }

            var stickerFile: File? = null
            if (!isUnlocked()) {
                val waterMarkFile = CloudStorageManager.addWatermark(sticker, onlineId)
                Logger.log(tag, "waterMarkFile1 : ${waterMarkFile?.path}")

                val waterMarkFile2 = waterMarkFile ?: sticker
                Logger.log(tag, "waterMarkFile2 : ${waterMarkFile2.path}")
                sticker = waterMarkFile2
            }

            if (sticker.exists()) {
                stickerFile = CloudStorageManager.saveStickerFile(sticker, onlineId)
            }

            // Success needs saveStickerFile to return a file that exists. A null result or a
            // missing source both end here as failure.
            if (stickerFile?.exists() == true) {
                Logger.log(tag, "success")
                callback?.invoke(true, listOf(stickerFile))
            } else {
                Logger.log(tag, "error")
                callback?.invoke(false, emptyList())
            }
        }
    }

}
