/*
 * Converts DraraTixRequestConfig to and from a JSON object with two integer fields, "num" and
 * "style". Reading collects both fields in any order, skips unknown names, and checks that both
 * are present only after the object is closed; writing always emits both fields.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DraraTixRequestConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DraraTixRequestConfig>() {
    /**
     * The index order here decides the when branches in fromJson: 0 is num, 1 is style.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("num", "style")

    /**
     * One Int adapter serves both fields because they have the same type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "num")

    override fun fromJson(reader: JsonReader): DraraTixRequestConfig  {
        var num: Int? = null
        var style: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected here, while a missing key is rejected later:
                // {"num":null} fails with unexpectedNull, and {"num":3} fails with missingProperty
                // for style.
                0 -> num = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num",
                    reader)
                1 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
                    "style", reader)
                -1 -> {
                    // Unknown keys are consumed as a name and value pair, so reading stays
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
      return DraraTixRequestConfig(
          num = num ?: throw Util.missingProperty("num", "num", reader),
          style = style ?: throw Util.missingProperty("style", "style", reader)
          )
    }

    override fun toJson(writer: JsonWriter, value: DraraTixRequestConfig?) {
        // A null value throws; nullable use needs the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("num")
        intAdapter.toJson(writer, value.num)
        writer.name("style")
        intAdapter.toJson(writer, value.style)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DraraTixRequestConfig").append(')') }
}
