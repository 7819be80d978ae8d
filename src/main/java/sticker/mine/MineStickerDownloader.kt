/*
 * Copies a local sticker file to the gallery through the cloud storage manager and records on the
 * sticker whether the copy exists.
 */
package sticker.mine

import androidx.core.net.toFile
import app.util2.Logger
import com.bratelio.sticker.moudle.detail.SimpleSticker
import sticker.cloud.CloudStorageManager
import sticker.helper.LocalStickerHelper

object MineStickerDownloader {

    @JvmStatic
    fun downloadMineLocalSticker(mineLocalSticker: SimpleSticker): Boolean {
        val file = mineLocalSticker.uri.toFile()
        Logger.log(
                "MineStickerU",
                "downloadMineLocalSticker path = ${mineLocalSticker.uri} exist = ${file.exists()}"
        )

        // A missing source returns false and leaves isDownloaded as it was.
        if (!file.exists()) return false
        val downloadedFile = CloudStorageManager.saveStickerToGallery(
                file,
                LocalStickerHelper.getStickerIdFromUri(mineLocalSticker.uri.toString())
        )

        // A null result from the save counts as not downloaded.
        val exists = downloadedFile?.exists() == true
        mineLocalSticker.isDownloaded = exists
        return exists
    }
}
