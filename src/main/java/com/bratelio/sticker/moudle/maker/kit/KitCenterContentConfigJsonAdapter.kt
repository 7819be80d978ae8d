/*
 * Reads and writes KitCenterContentConfig as a JSON object with the keys tabs, headers and
 * newStyle. fromJson matches each key against options and records which keys appeared in a bit
 * mask. If all three were read, it calls the primary constructor; otherwise it reflects the
 * defaults constructor, so absent keys take the data class defaults. toJson writes all three keys
 * every time.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class KitCenterContentConfigJsonAdapter(moshi: Moshi) : JsonAdapter<KitCenterContentConfig>() {
    /**
     * The index of each name here is the branch number in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tabs", "headers", "newStyle")

    /**
     * One adapter serves both tabs and headers.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "tabs"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "newStyle"
    )

    override fun toString(): String =
        StringBuilder(44).apply { append("GeneratedJsonAdapter(").append("KitCenterContentConfig")
            append(')') }.toString()

    /**
     * Filled on first use without a lock; two threads may both look it up, but each gets a usable
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<KitCenterContentConfig>? = null

    override fun fromJson(reader: JsonReader): KitCenterContentConfig {
        var tabs: List<String>? = null
        var headers: List<String>? = null
        var newStyle: Boolean? = false

        // Each cleared bit marks a property that was read from the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default.
                    tabs = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tabs", "tabs", reader)
                    mask = mask and 0x000000001.inv()
                }
                1 -> {
                    headers = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("headers", "headers", reader)
                    mask = mask and 0x000000002.inv()
                }
                2 -> {
                    newStyle = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("newStyle", "newStyle", reader)
                    mask = mask and 0x000000004.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 1, 2 and 4 cleared, meaning every key was read.
        when(mask) {
            -8 -> {
                return KitCenterContentConfig(
                    tabs = tabs as List<String>,
                    headers = headers as List<String>,
                    newStyle = newStyle!!
                )
            }
            else -> {
                val localConstructor: Constructor<KitCenterContentConfig>? = this.constructorRef
                // Parameters are the three properties, the int mask and the marker.
                val constructor: Constructor<KitCenterContentConfig> = localConstructor
                        ?: KitCenterContentConfig::class.java.getDeclaredConstructor(
                            List::class.java, List::class.java, Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)!!
                                    .also { this.constructorRef = it }

                // Set bits in mask pick the arguments to replace with defaults; for example, JSON
                // with only tabs gives mask -2, so headers and newStyle take their defaults.
                return constructor.newInstance(
                    tabs,
                        headers,
                        newStyle,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: KitCenterContentConfig?) {
        if (value == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("tabs")
        listOfStringAdapter.toJson(writer, value.tabs)
        writer.name("headers")
        listOfStringAdapter.toJson(writer, value.headers)
        writer.name("newStyle")
        booleanAdapter.toJson(writer, value.newStyle)
        writer.endObject()
    }
}
