/*
 * Builds a local sticker pack from a list of sticker ids, making sure each id has a .webp file in
 * the app's files directory before it is counted. A missing file is copied from ImageLoader's
 * cache when the original URL is cached there, and downloaded over HTTP otherwise. After the loop,
 * the animated and non-animated counts decide whether a pack is created, registered with
 * StickerPackLoader and returned, or whether null is returned.
 */
package sticker.helper

import app.AppContext
import app.sticker.api.OnlineStickerApi
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import okhttp3.Request
import okio.buffer
import okhttp3.OkHttpClient
import okio.sink
import java.io.File

object BookmarkHelper {
    @JvmStatic
    fun buildBookmarkPack(name: String, ids: List<String>): StickerPack? {
        val tag = "BookmarkHelper"
        return try {
            val stickers = ArrayList<Sticker>()
            var animCount = 0
            var smallCount = 0
            // One client is created per call and reused for every download in the loop.
            val client = OkHttpClient()
            ids.forEach { id ->
                val file = File(AppContext.context.filesDir, "$id.webp")
                if (!file.exists()) {
                    // An id with no online info or no original URL is skipped, so the pack can
                    // hold fewer stickers than there are ids.
                    val sticker = OnlineStickerApi.loadOnlineStickerInfo(id, 8000L) ?: return@forEach
                    val originUrl = sticker.original ?:return@forEach
                    val loaded = ImageLoader.getCachedFileFromUrl(originUrl)
                    if (loaded != null) {
                        loaded.copyTo(file, overwrite = true)
                    } else {
                        val response = client.newCall(Request.Builder().url(originUrl).get().build()).execute()
                        // A failed HTTP status skips the id, and the response is closed first so
                        // its connection is released.
                        if (!response.isSuccessful) {
                            response.close()
                            return@forEach
                        }
                        response.body?.use {
                            file.sink().buffer().use {sink ->
                                sink.writeAll(it.source())
                            }
                        }
                    }
                }

                // Files already on disk and freshly fetched ones are both counted here; for
                // example, 2 animated and 1 other file give animCount 2 and smallCount 1, so no
                // pack is made.
                if (BitmapUtils.isAnimatedFile(file)) {
                    animCount ++
                }else {
                    smallCount ++
                }
                // Each sticker refers to its image only by file name, with its size taken from the
                // file on disk.
                stickers.add(Sticker(file.name, emptyList()).apply {
                    size = file.length()
                })
            }
            // A pack needs at least three stickers that are either all animated or all static
            if (stickers.size >= 3 && (animCount <= 0 || smallCount <= 0)) {
                // The last argument marks the pack as animated; mixed sets never reach this line,
                // so it reflects every sticker.
                PackHelper.createLocalPack(name, AppContext.context.resources.getString(R.string.app_name), animCount>0).apply {
                    setStickers(stickers)
                    // The tray image is a PNG converted from the first sticker's image.
                    trayImageFile = LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName)
                    // The pack is saved only after its stickers and tray image are set, so the
                    // stored pack includes both.
                    StickerPackLoader.updateStickerPack(AppContext.context, this)
                }
            } else {
                null
            }

        } catch (e: Throwable) {
            // Any error, including network I/O from execute(), ends the whole build with null,
            // although files already written stay on disk.
            Logger.error(tag, e)
            null
        }
    }
}
