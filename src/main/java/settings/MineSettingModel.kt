/*
 * Supports a settings screen: it reports the cache size as a megabyte string and passes
 * cache-clearing and data-erasing actions on to UserCenter and UserApi.
 */
package settings

import androidx.lifecycle.ViewModel
import app.sticker.api.UserApi
import app.util.CacheController
import app.util2.Logger
import com.calrolin.uc.UserCenter

class MineSettingModel : ViewModel() {

    fun clearCache() {
        UserCenter.getInstance().resetCache()
        UserCenter.getInstance().clearCache()
    }

    fun getCacheSize(): String {
        // Divides the total by 1024 twice, so 1572864 becomes 1.5 and is shown as "1.5 M".
        val size: Double = CacheController.getTotalSize() / 1024.0 / 1024.0
        Logger.log("MineSettingModel", "cache size = $size")
        // A zero or negative size skips formatting and is shown as "0 M".
        val format = if (size > 0.0) {
            formatSize(size)
        } else {
            "0"
        }
        Logger.log("MineSettingModel", "cache size format = $format")
        return "$format M"
    }

    private fun formatSize(size: Double): String {
        return String.format("%.1f", size)
    }

    fun clearLocalData() {
        UserApi.eraseUserData()
    }
}
