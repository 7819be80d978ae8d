/*
 * Saves one online sticker by running prepareStickerFile on a background coroutine: it takes the
 * sticker's .webp from the app's internal files or caches it from the original URL, watermarks it
 * when required, and hands it to CloudStorageManager.saveStickerFile. A null from that chain
 * becomes a failed callback; otherwise the callback receives a one-element list.
 */
package app.sticker.save

import app.AppContext
import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import sticker.cloud.CloudStorageManager

class OnlineStickerSaver(onlineSticker: OnlineSticker) :
    StickerWrapper<OnlineSticker>(onlineSticker) {

    private val tag = "Saver.OnlineSticker"

    private fun prepareStickerFile(
        addWatermark: Boolean,
        stickerId: String,
        stickerUrl: String
    ): File? {
        // Read from sticker local file first.
        var cacheFile: File? = AppContext.context.getFileStreamPath("$stickerId.webp")
        // Without a local sticker file, fall back to caching it from the original.
        if (cacheFile == null || cacheFile.exists().not()) {
            // A null from cacheStickerFile carries through: no watermark is attempted and no file
            // is saved.
            cacheFile = CloudStorageManager.cacheStickerFile(stickerId, stickerUrl)
        }

        Logger.log(tag, "cacheFile : ${cacheFile?.path}")

        // check if need add watermark in sticker
        if (addWatermark || unlockFlag == true) {
            val waterMarkFile1 =
                if (cacheFile?.exists() == true) {
                    CloudStorageManager
                        .addWatermark(cacheFile, stickerId)
                } else {
                    cacheFile
                }

            Logger.log(tag, "waterMarkFile1 : ${waterMarkFile1?.path}")
            // If addWatermark gives null, the unwatermarked cache file is saved instead.
            cacheFile = waterMarkFile1 ?: cacheFile
            Logger.log(tag, "waterMarkFile2 : ${cacheFile?.path}")
        }

        val saveFile = cacheFile
            ?.let { srcFile -> CloudStorageManager.saveStickerFile(srcFile, stickerId) }
        Logger.log(tag, "saveFile : ${saveFile?.path}")
        return saveFile
    }

    override fun getItemId(): String {
        return value.id
    }

    override fun save(callback: Function2<Boolean, List<File>, Unit>?) {
        // Prepare sticker file
        GlobalScope.launch(Dispatchers.Default) {
            val saveFile = prepareStickerFile(
                addWatermark = isUnlocked().not(),
                stickerId = getItemId(),
                stickerUrl = value.original
            )

            if (saveFile == null) {
                Logger.log(tag, "error")
                callback?.invoke(false, emptyList())
                return@launch
            }
            Logger.log(tag, "success : ${saveFile.path}")
            callback?.invoke(true, listOf(saveFile))
        }
    }

}
