/*
 * Converts CMPConfig to and from JSON in Moshi's generated-adapter style. fromJson reads each
 * known key into a nullable local and rejects an explicit JSON null. It skips unknown keys and
 * falls back to the data class defaults for absent keys. toJson always writes all three fields in
 * a fixed order.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CMPConfigJsonAdapter(moshi: Moshi): JsonAdapter<CMPConfig>() {
    /**
     * The order of these names fixes the indexes 0, 1 and 2 that the when branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable_time", "update_timeout", "retry_mode")
    /**
     * One Long adapter serves both enable_time and update_timeout.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "enable_time")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "retry_mode")
    override fun fromJson(reader: JsonReader): CMPConfig {
        var enableTime: Long? = null
        var updateTimeout: Long? = null
        var retryMode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here, while a missing key keeps the local null and
                    // later takes the default.
                    enableTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable_time", "enable_time", reader)
                }
                1 -> {
                    updateTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("update_timeout", "update_timeout", reader)
                }
                2 -> {
                    retryMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retry_mode", "retry_mode", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"retry_mode":2} yields the default enable_time, update_timeout 8000 and
        // retry_mode 2.
        return CMPConfig(
            enable_time = enableTime ?: 1705382400000,
            update_timeout = updateTimeout ?: 8000,
            retry_mode = retryMode ?: 0,
        )
    }
    override fun toJson(writer: JsonWriter, value: CMPConfig?) {
        // A null value is rejected, so callers needing nulls must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable_time")
        longAdapter.toJson(writer, value.enable_time)
        writer.name("update_timeout")
        longAdapter.toJson(writer, value.update_timeout)
        writer.name("retry_mode")
        intAdapter.toJson(writer, value.retry_mode)
        writer.endObject()
    }
    /**
     * The capacity of 31 equals the length of "GeneratedJsonAdapter(CMPConfig)".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CMPConfig").append(')')
    }
}
