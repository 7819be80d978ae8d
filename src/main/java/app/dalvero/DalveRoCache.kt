package app.dalvero

import android.os.Environment
import app.util.BitmapUtils
import com.bratelio.sticker.pojo.DalveRo
import prefs.Preferences
import java.io.File

/**
 * The WhatsApp sticker folder read as plain files (below Android Q, where no document tree is
 * needed): the folder path (changeable from the debug screen), its sticker files in pages, and one
 * sticker file by path.
 */
object DalveRoCache {

    private const val KEY_SCAN_PATH = "dalvero_scan_path"

    private fun defaultScanPath(): String =
        Environment.getExternalStorageDirectory().absolutePath +
                "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers"

    @JvmStatic
    fun getScanPath(): String =
        Preferences.getInstance().getString(KEY_SCAN_PATH, null) ?: defaultScanPath()

    @JvmStatic
    fun setScanPath(path: String) {
        Preferences.getInstance().put(KEY_SCAN_PATH, path)
    }

    /** Sticker files of the folder, newest first (name breaks ties, so paging is stable). */
    private fun stickerFiles(): List<File> {
        val files = File(getScanPath()).listFiles { f ->
            f.isFile && f.name.endsWith(".webp", ignoreCase = true)
        } ?: return emptyList()
        return files.sortedWith(compareByDescending<File> { it.lastModified() }.thenBy { it.name })
    }

    /** Number of sticker files waiting in the folder. */
    @JvmStatic
    fun getPendingCount(): Int = stickerFiles().size

    /**
     * The next count stickers after the file named key (from the start when key is null); the
     * returned key is the last file name of the page, or key again when nothing follows.
     */
    @JvmStatic
    fun loadStickerPageForUser(key: String?, count: Int): Pair<String?, List<DalveRo>> {
        val files = stickerFiles()
        val start = if (key == null) 0 else files.indexOfFirst { it.name == key } + 1
        if (key != null && start == 0) return Pair(key, emptyList())
        val page = files.drop(start).take(count)
        return Pair(page.lastOrNull()?.name ?: key, page.map { toSticker(it) })
    }

    /** The sticker of one file, or null when the file does not exist. */
    @JvmStatic
    fun loadSticker(path: String): DalveRo? {
        val file = File(path)
        return if (file.isFile) toSticker(file) else null
    }

    private fun toSticker(file: File): DalveRo = DalveRo().apply {
        setPath(file.absolutePath)
        setSize(file.length())
        setCreateTime(file.lastModified())
        setAnim(BitmapUtils.isAnimatedFile(file))
    }
}
