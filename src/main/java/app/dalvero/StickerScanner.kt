package app.dalvero

import android.os.Environment
import app.util.ThreadUtils
import prefs.Preferences
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Counts the stickers that WhatsApp keeps on the device's shared storage. The scan runs once per
 * process on a worker thread; the last count is kept in the preferences.
 */
object StickerScanner {

    private const val KEY_COUNT = "dalvero_sticker_count"
    private val started = AtomicBoolean(false)

    @JvmStatic
    fun getStickerCount(): Int = Preferences.getInstance().getInt(KEY_COUNT, 0)

    @JvmStatic
    fun startScanIfNeeded() {
        if (!started.compareAndSet(false, true)) return
        ThreadUtils.executeInBackground {
            val root = Environment.getExternalStorageDirectory()
            val folders = listOf(
                File(root, "WhatsApp/Media/WhatsApp Stickers"),
                File(root, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers")
            )
            val count = folders.sumOf { folder ->
                folder.listFiles { file -> file.isFile && file.name.endsWith(".webp") }?.size ?: 0
            }
            Preferences.getInstance().putInt(KEY_COUNT, count)
        }
    }
}
