/*
 * Converts FenmeNixData to and from a JSON object with Moshi. Reading matches each key against a
 * fixed name table, keeps each value in a local, skips unknown keys, and builds the object after
 * the closing brace is consumed. Writing emits the four keys in a fixed order. The three optional
 * strings share one nullable string adapter, while shortLink has its own adapter whose null result
 * is rejected.
 */
package com.bratelio.sticker.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FenmeNixDataJsonAdapter(moshi: Moshi) : JsonAdapter<FenmeNixData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "subTitle", "cover",
        "shortLink"
    )

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "title"
    )

    private val shortLinkAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "shortLink"
    )

    override fun fromJson(reader: JsonReader): FenmeNixData {
        var title: String? = null
        var subTitle: String? = null
        var cover: String? = null
        var shortLink: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                }

                1 -> {
                    subTitle = titleAdapter.fromJson(reader)
                }

                2 -> {
                    cover = titleAdapter.fromJson(reader)
                }

                3 -> {
                    // An explicit JSON null for shortLink fails here at once, while an absent
                    // shortLink fails only after the whole object has been read.
                    shortLink = shortLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "shortLink", "shortLink", reader
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title, subTitle and cover stay null when their keys are missing or null, so
        // {"shortLink":"x"} yields FenmeNixData(null, null, null, "x").
        return FenmeNixData(
            title,
            subTitle,
            cover,
            shortLink ?: throw Util.missingProperty("shortLink", "shortLink", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FenmeNixData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("subTitle")
        titleAdapter.toJson(writer, value.subTitle)
        writer.name("cover")
        titleAdapter.toJson(writer, value.cover)
        writer.name("shortLink")
        shortLinkAdapter.toJson(writer, value.shortLink)
        writer.endObject()
    }

    /**
     * 36 is the exact length of "GeneratedJsonAdapter(FenmeNixData)": 21 + 14 + 1 characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FenmeNixData").append(')')
    }
}
