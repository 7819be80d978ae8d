/*
 * Converts SearchTagTabEntity to and from a JSON object with the keys "tag" and "stickers". The
 * value of each key is delegated to an adapter taken from the Moshi instance at construction, so
 * stickers are decoded by whatever adapter that Moshi supplies for OnlineSticker. fromJson gathers
 * both values in any key order and builds the entity only after the object closes.
 */
package com.bratelio.sticker.moudle.search.tag.tab.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.bratelio.sticker.pojo.OnlineSticker

class SearchTagTabEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchTagTabEntity>() {
    /**
     * The order here fixes the indices selectName returns: 0 for "tag", 1 for "stickers", and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "stickers")

    private val tagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

    /**
     * The parameterized type lets Moshi build a list adapter that decodes each element with its
     * OnlineSticker adapter.
     */
    private val stickersAdapter: JsonAdapter<List<OnlineSticker>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OnlineSticker::class.java), emptySet(), "stickers")

    override fun toJson(
        writer: JsonWriter,
        value: SearchTagTabEntity?,
    ) {
        // Both properties are non-null, so a null entity cannot be written as an object.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        tagAdapter.toJson(writer, value.tag)
        writer.name("stickers")
        stickersAdapter.toJson(writer, value.stickers)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SearchTagTabEntity {
        var tag: String? = null
        var stickers: List<OnlineSticker>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value ignores unknown keys without disturbing
                    // the reader's position.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a key is reported through unexpectedNull, which is
                // kept apart from a missing key.
                0 ->
                    tag = tagAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tag",
                        "tag",
                        reader
                    )
                1 -> stickers = stickersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "stickers",
                    "stickers",
                    reader
                )
            }
        }
        reader.endObject()
        // Absence is only known once the whole object is read; for example, {"tag":"cat"} fails
        // here with missingProperty for stickers.
        return SearchTagTabEntity(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
        )
    }

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("SearchTagTabEntity").append(')')
        }
}
