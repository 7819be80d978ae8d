package app.dalvero

import prefs.Preferences

/**
 * State kept for the scan of the stickers WhatsApp stores on the device: the folder the scan reads
 * when one was set (the debug panel sets it), else the default WhatsApp sticker folders.
 */
object DalveRoCache {

    private const val KEY_SCAN_PATH = "dalvero_scan_path"

    @JvmStatic
    fun getScanPath(): String = Preferences.getInstance().getString(KEY_SCAN_PATH, "") ?: ""

    @JvmStatic
    fun setScanPath(path: String) {
        Preferences.getInstance().put(KEY_SCAN_PATH, path)
    }
}
