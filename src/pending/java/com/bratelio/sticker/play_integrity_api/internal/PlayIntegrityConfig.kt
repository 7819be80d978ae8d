/*
 * Turns a JSON string from app settings into the Play Integrity switch, cloud project number and
 * rollout fraction, then derives normalized values and an on/off and bucket check. Moshi decodes
 * it through PlayIntegrityConfigJsonAdapter, and any failure gives the all-default config.
 */
package com.bratelio.sticker.play_integrity_api.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import settings.AppSettings

@JsonClass(generateAdapter = true)
public class PlayIntegrityConfig(
    @Json(name = "enable") val remoteEnabled: Boolean = false,
    @Json(name = "cloud_project_number") val remoteCloudProjectNumber: String = "",
    @Json(name = "rollout") val remoteRollout: Float = 0.1f,
) {
    public companion object {
        /**
         * Not cached: every read builds a new Moshi and parses whatever JSON the settings return
         * at that moment.
         */
        @JvmStatic
        public val instance: PlayIntegrityConfig
            get() = load()

        // Falls back to the defaults when the remote config is missing or cannot be parsed.
        private fun load(): PlayIntegrityConfig {
            return runCatching {
                Moshi.Builder().build().adapter(PlayIntegrityConfig::class.java)
                    .fromJson(AppSettings.getInstance().getPlayIntegrityConfigJson())
            }.getOrNull() ?: PlayIntegrityConfig()
        }
    }

    val cloudProjectNumber: String
        get() = remoteCloudProjectNumber.trim()

    /**
     * Non-numeric, zero and negative values all become 0, e.g. " 42 " gives 42 and "abc" gives 0.
     */
    val cloudProjectNumberAsLong: Long
        get() = cloudProjectNumber.toLongOrNull()?.takeIf { it > 0L } ?: 0L

    val clampedRollout: Float
        get() = remoteRollout.coerceIn(0f, 1f)

    public val isRemoteEnabled: Boolean
        get() = remoteEnabled

    public val isActive: Boolean
        get() = isRemoteEnabled && cloudProjectNumberAsLong > 0L

    /**
     * True only for buckets in [0, clampedRollout): with rollout 0.1, 0.05 passes and 0.1 fails,
     * and 1.5 acts as 1.
     */
    public fun isInRollout(bucket: Float): Boolean {
        return bucket >= 0f && bucket < clampedRollout
    }
}
