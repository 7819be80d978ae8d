package app.dalvero

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache of the sticker files saved on the device: a file once loaded is kept by its path, so a
 * second load of the same path returns the same entry while the file still exists.
 */
object DalveRoCache {

    /** A sticker file on the device. */
    class LocalSticker(val path: String, val size: Long)

    private val stickers = ConcurrentHashMap<String, LocalSticker>()

    /** Returns the sticker stored at [path], or null when there is no non-empty file there. */
    @JvmStatic
    fun loadSticker(path: String): LocalSticker? {
        val file = File(path)
        if (!file.isFile || file.length() == 0L) {
            stickers.remove(file.absolutePath)
            return null
        }
        val cached = stickers[file.absolutePath]
        if (cached != null && cached.size == file.length()) return cached
        return LocalSticker(file.absolutePath, file.length()).also { stickers[it.path] = it }
    }
}
