/*
 * Moshi adapter that reads and writes PlayIntegrityConfig under the JSON keys enable,
 * cloud_project_number and rollout. fromJson records which keys appeared in a bitmask and builds
 * the object either directly or through Kotlin's default-argument constructor, which fills in the
 * class defaults for absent keys. toJson writes the raw remote fields, so the rollout is not
 * clamped and the project number is not trimmed.
 */
package com.bratelio.sticker.play_integrity_api.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class PlayIntegrityConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlayIntegrityConfig>() {
    /**
     * Index order here drives the when branches below: 0 is enable, 1 is cloud_project_number, 2
     * is rollout.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "cloud_project_number", "rollout")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "remoteEnabled",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "remoteCloudProjectNumber",
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(),
        "remoteRollout",
    )

    /**
     * The reflective constructor lookup is cached after first use; if two threads race, the lookup
     * only runs more than once.
     */
    @Volatile
    private var constructorRef: Constructor<PlayIntegrityConfig>? = null

    override fun fromJson(reader: JsonReader): PlayIntegrityConfig? {
        var remoteEnabled = false
        var remoteCloudProjectNumber: String? = null
        var remoteRollout = 0f
        // Every bit starts set, meaning "use default"; each key read clears its bit (1, 2 or 4).
        // The starting values above are placeholders that a set bit overrides, so a missing
        // rollout becomes 0.1f, not 0f.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for any known key throws instead of falling back to
                    // the default.
                    remoteEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("remoteEnabled", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    remoteCloudProjectNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "remoteCloudProjectNumber",
                            "cloud_project_number",
                            reader,
                        )
                    mask = mask and 2.inv()
                }
                2 -> {
                    remoteRollout = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("remoteRollout", "rollout", reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()

        // All three keys seen leaves only the low three bits cleared, which is 0xFFFFFFF8. Only
        // enable present gives 0xFFFFFFFE, so the else branch applies defaults "" and 0.1f. The
        // String cast is sound because bit 2 is cleared only after a non-null read.
        return if (mask == 0xFFFFFFF8.toInt()) {
            PlayIntegrityConfig(
                remoteEnabled = remoteEnabled,
                remoteCloudProjectNumber = remoteCloudProjectNumber as String,
                remoteRollout = remoteRollout,
            )
        } else {
            // Some fields were absent: use the synthetic constructor that applies the defaults by mask.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: PlayIntegrityConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

            // The trailing null fills the marker parameter; a null project number is replaced by
            // "" because its mask bit is still set.
            localConstructor.newInstance(
                remoteEnabled,
                remoteCloudProjectNumber,
                remoteRollout,
                mask,
                null,
            )
        }
    }

    /**
     * A null config is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PlayIntegrityConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.remoteEnabled)
        writer.name("cloud_project_number")
        stringAdapter.toJson(writer, value_.remoteCloudProjectNumber)
        writer.name("rollout")
        floatAdapter.toJson(writer, value_.remoteRollout)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PlayIntegrityConfig)"
}
