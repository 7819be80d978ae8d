/*
 * Converts FenmeNixConfig to and from JSON for Moshi while keeping its Kotlin default values.
 * fromJson records which keys appeared by clearing bits in mask0. If both keys appeared, it calls
 * the normal constructor; otherwise it calls the Kotlin defaults constructor through reflection,
 * so any missing field gets its declared default. That constructor is looked up once and cached in
 * constructorRef. toJson writes both keys every time.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class FenmeNixConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FenmeNixConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "delay")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "delay")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; two threads racing
     * here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FenmeNixConfig>? = null

    override fun fromJson(reader: JsonReader): FenmeNixConfig {
        var count = 0
        var delay = 0L
        // Every bit starts set, meaning "use the default"; bit 0 stands for count and bit 1 for
        // delay.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = intAdapter.fromJson(reader) ?: throw unexpectedNull("count", "count",
                        reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    delay = longAdapter.fromJson(reader) ?: throw unexpectedNull("delay", "delay",
                        reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 both cleared, meaning both keys were read. Example: JSON
        // holding only "delay":500 leaves 0xfffffffd, so the reflective path runs, bit 0 is still
        // set, and the result is count 2 with delay 500.
        return if (mask0 == 0xfffffffc.toInt()) {
            FenmeNixConfig(
                count = count,
                delay = delay,
            )
        } else {
            val localConstructor: Constructor<FenmeNixConfig> =
                this.constructorRef ?: FenmeNixConfig::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                count,
                delay,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FenmeNixConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("delay")
        longAdapter.toJson(writer, value_.delay)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FenmeNixConfig").append(')')
    }
}
