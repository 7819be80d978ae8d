/*
 * Saves one sticker from the file at its stored path, watermarking it first when the sticker is
 * not unlocked or unlockFlag is true. The work runs in a GlobalScope coroutine on Dispatchers.IO,
 * so save returns at once and the callback runs later on an IO thread. The callback gets true with
 * the single saved file, or false with an empty list.
 */
package app.sticker.save

import app.sticker.model.StickerWrapper
import app.util2.Logger
import com.bratelio.sticker.pojo.DalveRo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.cloud.CloudStorageManager

class DalveRoSaver(dalveRo: DalveRo) : StickerWrapper<DalveRo>(dalveRo) {
    private val tag = "Saver.VirtualSticker"

    override fun getItemId(): String {
        // Every ".webp" in the internal file name is removed, so "cat.webp" becomes "cat", and
        // this base name is passed to both the watermark and save calls.
        return value.internalFileName.replace(".webp", "")
    }

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val stickerFileName = getItemId()
            val path = value.path
            var cacheFile = File(path)
            // A missing source file ends the save with a false result before any watermarking.
            if (!cacheFile.exists()) {
                callback?.invoke(false, emptyList())
                return@launch
            }
            if (!isUnlocked() || unlockFlag == true) {
                val waterMarkFile = CloudStorageManager.addWatermark(cacheFile, stickerFileName)
                Logger.log(tag, "waterMarkFile1 : ${waterMarkFile?.path}")
                // If addWatermark returns null, the unmarked source file is saved instead.
                val markedFile = waterMarkFile ?: cacheFile
                Logger.log(tag, "waterMarkFile2 : ${markedFile.path}")
                cacheFile = markedFile
            }
            // Existence is checked again because cacheFile may now be the watermarked file.
            val saveFile =
                if (cacheFile.exists()) CloudStorageManager.saveStickerFile(cacheFile, stickerFileName) else null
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
