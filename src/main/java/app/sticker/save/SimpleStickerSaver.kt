/*
 * Saves a sticker that already exists as a local file, on a background coroutine. The string form
 * of its uri is used directly as a file path, the file is watermarked when the sticker is not
 * unlocked, and the result goes to CloudStorageManager.saveStickerFile under the id that
 * LocalStickerHelper derives from that uri.
 */
package app.sticker.save

import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.bratelio.sticker.moudle.detail.SimpleSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import sticker.cloud.CloudStorageManager
import sticker.helper.LocalStickerHelper

class SimpleStickerSaver(dalveRo: SimpleSticker) : StickerWrapper<SimpleSticker>(dalveRo) {

    private val tag = "MineLocalStickerSaver"

    override fun getItemId(): String {
        return LocalStickerHelper.getStickerIdFromUri(value.uri.toString())
    }

    override fun save(callback: Function2<Boolean, List<File>, Unit>?) {
        GlobalScope.launch(Dispatchers.Default) {
            val stickerId = getItemId()
            val uri = value.uri.toString()
            val stickerFile = File(uri)
            // A missing source file ends the save at once with a failed callback, before any
            // watermark step.
            if (stickerFile.exists().not()) {
                callback?.invoke(false, emptyList())
                return@launch
            }
            // The watermarked file is what gets saved when the sticker is not unlocked.
            var fileToSave = stickerFile
            if (isUnlocked().not()) {
                val waterMarkFile1 = CloudStorageManager.addWatermark(stickerFile, stickerId)
                Logger.log(tag, "waterMarkFile1 : ${waterMarkFile1?.path}")
                // A null watermark result falls back to the original file.
                val waterMarkFile = waterMarkFile1 ?: stickerFile
                Logger.log(tag, "waterMarkFile2 : ${waterMarkFile.path}")
                fileToSave = waterMarkFile
            }
            // If the chosen file has vanished, saving is skipped and the failure branch below
            // reports it.
            val saveFile = if (fileToSave.exists()) {
                CloudStorageManager
                    .saveStickerFile(fileToSave, stickerId)
            } else {
                null
            }
            // Success requires the returned file to exist on disk, not just a non-null result.
            if (saveFile?.exists() == true) {
                Logger.log(tag, "success")
                callback?.invoke(true, listOf(saveFile))
            } else {
                Logger.log(tag, "error")
                callback?.invoke(false, emptyList())
            }
        }
    }

}
