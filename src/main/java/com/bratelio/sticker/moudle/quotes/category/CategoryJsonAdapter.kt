/*
 * Converts Category objects to and from JSON objects with the keys "category", "cover" and "key",
 * and reads and writes all three through one Moshi String adapter. fromJson accepts the keys in
 * any order, skips keys it does not know, and still builds a Category when keys are absent,
 * leaving those fields null. toJson needs a non-null value and always writes all three keys in a
 * fixed order.
 */
package com.bratelio.sticker.moudle.quotes.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Category>() {
    /**
     * Indexes 0, 1 and 2 in fromJson follow this order, so reordering these names would send
     * values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "cover", "key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "category")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Category").append(')')
        }

    override fun fromJson(reader: JsonReader): Category {
        var category: String? = null
        var cover: String? = null
        var key: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> category = stringAdapter.fromJson(reader)
                1 -> cover = stringAdapter.fromJson(reader)
                2 -> key = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No key is required, so any missing key becomes a null field here.
        return Category(
            category = category,
            cover = cover,
            key = key
        )
    }

    override fun toJson(writer: JsonWriter, value_: Category?) {
        // A null Category throws instead of writing JSON null, so callers that need null must wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.endObject()
    }
}
