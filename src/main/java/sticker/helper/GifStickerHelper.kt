package sticker.helper

import app.AppContext
import app.util.DownloadUtils
import app.util.GifUtil
import app.util2.Logger
import com.calrolin.common.utils.IoUtils

/**
 * Turns an online GIF into an animated WebP sticker among the app's files.
 */
object GifStickerHelper {

    /**
     * Downloads the GIF at url and writes it, converted, to the app file fileName. Nothing is
     * written when the download or the conversion fails.
     */
    @JvmStatic
    fun downloadGifAsSticker(url: String?, fileName: String) {
        if (url.isNullOrEmpty()) return
        val input = DownloadUtils.openStream(url) ?: return
        try {
            val bytes = input.readBytes()
            val webp = GifUtil.gifToWebpSticker(null, bytes, null) ?: return
            AppContext.getContext().openFileOutput(fileName, 0).use { it.write(webp) }
        } catch (e: Exception) {
            Logger.error("GifStickerHelper", "downloadGifAsSticker", e)
        } finally {
            IoUtils.closeQuietly(input)
        }
    }
}
