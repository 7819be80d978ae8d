/*
 * Picks the conversion data map to use: the JSON stored in Prefs when it parses and names both a
 * media source and a campaign, otherwise the caller's own map. resolve reads the stored string and
 * hands it to resolveFrom, which can also be called directly with any string.
 */
package com.bratelio.sticker.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import prefs.Preferences

/**
 * AppsFlyer conversion data resolution.
 *
 * Prefers the conversion data JSON stored in `Prefs` when it is valid.
 */
object AppsFlyerConversionDataResolver {

    private val gson: Gson = Gson()
    private val mapType: Type = object : TypeToken<Map<String, Any?>>() {}.type

    /**
     * Resolve the best-available conversion data map.
     *
     * @param initialConversionData conversion data returned when no valid stored data exists (may be null).
     */
    fun resolve(initialConversionData: Map<String, Any?>?): Map<String, Any?>? {
        val stored = Preferences.getInstance().getString("superman_af_conversionData")
        return resolveFrom(initialConversionData, stored)
    }

    /**
     * Resolve method that accepts the stored JSON as an argument.
     */
    fun resolveFrom(
        initialConversionData: Map<String, Any?>?,
        storedJson: String?
    ): Map<String, Any?>? {
        // Null, empty or whitespace-only stored text falls straight back to the passed map, which
        // may itself be null.
        val stored = storedJson?.takeIf { it.isNotBlank() } ?: return initialConversionData
        val parsed = parseConversionData(stored) ?: return initialConversionData
        return if (isValidConversionData(parsed)) parsed else initialConversionData
    }

    /**
     * Valid conversion data must at least contain media_source and campaign.
     */
    private fun isValidConversionData(data: Map<String, Any?>): Boolean {
        val mediaSource = data["media_source"]?.toString()
        // Values are checked through toString, so a non-string value such as a number counts as
        // present.
        if (mediaSource.isNullOrBlank()) return false
        val campaign = data["campaign"]?.toString()
        if (campaign.isNullOrBlank()) return false
        return true
    }

    private fun parseConversionData(json: String): Map<String, Any?>? {
        return runCatching<Map<String, Any?>?> {
            // Null values become empty strings; malformed JSON, or JSON that is not an object,
            // throws inside runCatching and yields null, so the caller falls back.
            gson.fromJson<Map<String, Any?>>(json, mapType)?.mapValuesTo(HashMap<String, Any>()) { it.value ?: "" }
        }.getOrNull()
    }
}
