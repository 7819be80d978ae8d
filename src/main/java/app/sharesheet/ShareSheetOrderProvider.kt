/*
 * Reads the share sheet order JSON from Firebase Remote Config through ConfigSync and parses it
 * with a Moshi adapter. On any failure it returns a default ShareSheetOrderConfig.
 */
package app.sharesheet

import app.superman.config.ConfigSync
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import com.lorverix.dev.pelteto.sharesheet.ShareSheetOrderConfig
import com.lorverix.dev.pelteto.sharesheet.ShareSheetOrderConfigJsonAdapter

object ShareSheetOrderProvider {
    val instance: ShareSheetOrderProvider get() = this

    fun loadOrderConfig(): ShareSheetOrderConfig {
        // A missing, blank or unparsable remote value falls back to the default order
        return runCatching {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The !! after takeIf turns a blank value into an exception, which is how the blank
            // case reaches the default.
            val json = ConfigSync.readString(remoteConfig, "share_sheet_order_config")!!.takeIf { it.isNotBlank() }!!
            val moshi = Moshi.Builder().build()
            ShareSheetOrderConfigJsonAdapter(moshi).fromJson(json)!!
        }.getOrNull() ?: ShareSheetOrderConfig()
    }
}
