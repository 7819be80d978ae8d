/*
 * Holds the limits and delays for server analysis and loads them from the "server_analysis_config"
 * remote config string, falling back to the defaults declared here.
 */
package com.bratelio.serverAnalysis

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import bt.RemoteConfigReader

@JsonClass(generateAdapter = true)
data class ItemConfig(
    val enable: Boolean = false,
    val showReportLimitCount: Int = 50,
    val showCheckIntervalTime: Int = 50,
    val showVisibilityLimitTime: Int = 1000,
    val viewVisibilityLimitTime: Int = 100,
    val openReportLimitCount: Int = 1,
    val downloadReportLimitCount: Int = 1,
    val clickReportLimitCount: Int = 1,
    val closeReportLimitCount: Int = 1,
    val toBackgroundApiSendDelayTime: Long = 2000L,
    val onMainCreateApiSendDelayTime: Long = 2000L
) {
    companion object {
        @JvmStatic
        fun loadFromRemoteConfig(): ItemConfig {
            // An exception while reading or parsing, a null or empty string, or a JSON null all
            // yield ItemConfig() with its default values.
            return runCatching {
                val json = RemoteConfigReader.getString(
                    FirebaseRemoteConfig.getInstance(),
                    "server_analysis_config"
                )
                if (json.isNullOrEmpty()) {
                    ItemConfig()
                } else {
                    // Fields missing from the JSON keep their constructor defaults, so
                    // {"enable":true} gives enable true and showReportLimitCount 50.
                    Moshi.Builder().build()
                        .adapter(ItemConfig::class.java)
                        .fromJson(json)
                        ?: ItemConfig()
                }
            }.getOrDefault(ItemConfig())
        }
    }
}
