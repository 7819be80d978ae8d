/*
 * Converts OptionsTags to and from a JSON object holding one required key, "tags", whose value is
 * a list of strings. The list is read and written by a List<String> adapter taken from the Moshi
 * instance at construction. Other keys are skipped, and a null or missing "tags" value stops
 * decoding with an exception.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptionsTagsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OptionsTags>() {
    /**
     * selectName returns 0 for "tags" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tags")

    private val tagsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    override fun toJson(
        writer: JsonWriter,
        value: OptionsTags?,
    ) {
        // A null OptionsTags cannot be written, so callers that need nullable output must wrap
        // this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        tagsAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): OptionsTags {
        var tags: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so extra fields in the
                    // JSON are harmless.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tags",
                        "tags",
                        reader
                    )
            }
        }
        reader.endObject()
        // For example, {} or {"other":1} fails here because tags was never set.
        return OptionsTags(
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
        )
    }

    /**
     * The label names the target type so the adapter can be identified in logs.
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("OptionsTags").append(')')
        }
}
