/*
 * Converts StickerOperationStyleConfig to and from JSON for Moshi, with one Int adapter shared by
 * sp and sd. fromJson clears bit 0 of mask0 when it reads sp and bit 1 when it reads sd. With both
 * present it calls the constructor directly; otherwise it calls the Kotlin defaults constructor,
 * which is found by reflection once and cached in constructorRef, and that constructor fills each
 * missing field with 0. toJson writes both keys.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class StickerOperationStyleConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StickerOperationStyleConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sp", "sd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "sp")

    @Volatile
    private var constructorRef: Constructor<StickerOperationStyleConfig>? = null

    override fun fromJson(reader: JsonReader): StickerOperationStyleConfig {
        var sp  = 0
        var sd:Int  = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sp  = intAdapter.fromJson(reader) ?: throw unexpectedNull("sp", "sp",
                        reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here throws, because the field is a non-null Int; a missing key
                    // is handled differently and falls back to the default.
                    sd = intAdapter.fromJson(reader) ?: throw unexpectedNull("sd", "sd",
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
        // Example: {"sp":5} clears only bit 0 and leaves 0xfffffffe. That differs from 0xfffffffc,
        // so the reflective path runs, and sd, whose bit is still set, takes its default even
        // though the local sd is passed too.
        return if (mask0 == 0xfffffffc.toInt()) {
            StickerOperationStyleConfig(
                sp = sp,
                sd = sd,
            )
        } else {
            val localConstructor: Constructor<StickerOperationStyleConfig> =
                this.constructorRef ?: StickerOperationStyleConfig::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the marker parameter that exists only to set this
            // constructor's signature apart from the normal one.
            localConstructor.newInstance(
                sp ,
                sd,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StickerOperationStyleConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sp")
        intAdapter.toJson(writer, value_.sp)
        writer.name("sd")
        intAdapter.toJson(writer, value_.sd)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("StickerOperationStyleConfig").append(')')
    }
}
