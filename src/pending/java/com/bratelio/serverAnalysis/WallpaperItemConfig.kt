/*
 * Reads the wallpaper analysis settings as JSON from Firebase Remote Config, falling back to a
 * default instance when the value is missing or unparseable.
 */
package com.bratelio.serverAnalysis

import bt.RemoteConfigReader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class WallpaperItemConfig(
       val viewPercent: Float = 0.5f
) {
    companion object {

        fun fetch(): WallpaperItemConfig {
           return try {
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                val configText = RemoteConfigReader.getConfigString(remoteConfig, "wallpaper_analysis_config")
                // An absent or empty value yields the defaults, so viewPercent is 0.5.
                if (configText.isNullOrEmpty()) {
                    return WallpaperItemConfig()
                }
                val jsonAdapter: JsonAdapter<WallpaperItemConfig> = Moshi.Builder().build().adapter(WallpaperItemConfig::class.java)
                jsonAdapter.fromJson(configText) ?: WallpaperItemConfig()
            } catch (e: Throwable) {
                WallpaperItemConfig()
            }
        }
    }
}
