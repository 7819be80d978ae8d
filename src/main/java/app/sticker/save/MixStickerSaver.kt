/*
 * Saves a MixSticker's file on an IO coroutine, keyed by its onlineId, and reports the result
 * through the optional callback on that thread.
 */
package app.sticker.save

import sticker.cloud.CloudStorageManager
import com.bratelio.sticker.pojo.MixSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.sticker.model.StickerWrapper
import app.util2.Logger
import java.io.File

class MixStickerSaver(dalveRo: MixSticker) : StickerWrapper<MixSticker>(dalveRo) {

    private val tag = "MixStickerSaver"

    override fun getItemId(): String = value.onlineId

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {

        GlobalScope.launch(Dispatchers.IO) {
            val onlineId = getItemId()
            val path = value.path
            val sticker = File(path)
            if (!sticker.exists()) {
                callback?.invoke(false, emptyList())
                return@launch
            }

            var stickerFile: File? = null
            var sourceFile = sticker
            // Locked stickers are saved as a watermarked copy. When addWatermark returns null, the
            // original file is used instead, so a save can still succeed without the watermark.
            if (!isUnlocked()) {
                val waterMarkFile = CloudStorageManager.addWatermark(sticker, onlineId)
                Logger.log(tag, "waterMarkFile1 : ${waterMarkFile?.path}")

                val waterMarkFile2 = waterMarkFile ?: sticker
                Logger.log(tag, "waterMarkFile2 : ${waterMarkFile2.path}")
                sourceFile = waterMarkFile2
            }

            if (sourceFile.exists()) {
                stickerFile = CloudStorageManager.saveStickerFile(sourceFile, onlineId)
            }

            // The callback gets the saved file only if saveStickerFile returned a file that
            // exists. Otherwise it gets false and an empty list.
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
