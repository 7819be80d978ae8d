/*
 * Gson parses a slot id and a banner type from a JSON string into this config, and the banner type
 * is mapped to an AdSize. @Keep stops shrinkers from renaming the fields that Gson fills by
 * reflection.
 */
package com.talbevo.mediation.admob

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.talbevo.kern.enums.AdSize

@Keep
data class CloudMobiConfig(
    private val slotId: String? = null,
    private val bannerType: String? = "B",            // B [B,LB,MB]
) {

    /**
     * A null slotId is returned as an empty string.
     */
    val slotID get() = slotId.orEmpty()

    /**
     * "LB" maps to 320x100 and "MB" to 300x250. "B", null or any other value maps to 320x50.
     * TextUtils.equals accepts a null bannerType without throwing.
     */
    val bannerSize: AdSize
        get() = when {
            TextUtils.equals(bannerType, "B") -> AdSize.AD_SIZE_320X50
            TextUtils.equals(bannerType, "LB") -> AdSize.AD_SIZE_320X100
            TextUtils.equals(bannerType, "MB") -> AdSize.AD_SIZE_300X250
            else -> AdSize.AD_SIZE_320X50
        }

    override fun toString(): String {
        return "CloudMobiConfig:{slotId:\"${slotId}\",bannerType:\"${bannerType}\"}"
    }

    companion object {

        @JvmStatic
        fun create(parameter: String): CloudMobiConfig {
            return Gson().fromJson(parameter, CloudMobiConfig::class.java)
        }
    }
}
