/*
 * Reads and writes a Tab through Moshi's streaming reader and writer. Keys are matched to indexes
 * through the options table. One String adapter serves title, type and portal, and a
 * List<Category> adapter serves items.
 */
package com.bratelio.sticker.moudle.quotes.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for the quotes Tab: "title" and "type" are required, "portal" and "items" may be
 * missing or null.
 */
class TabJsonAdapter(moshi: Moshi) : JsonAdapter<Tab>() {
    /**
     * The position of each name here is the case number in fromJson's when, so the two must stay
     * in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "portal", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

    private val itemsAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java))

    override fun toString(): String = "GeneratedJsonAdapter(Tab)"

    override fun fromJson(reader: JsonReader): Tab {
        var title: String? = null
        var type: String? = null
        var portal: String? = null
        var items: List<Category>? = null
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            // A -1 result means the key is not in options. Both its name and its value are skipped
            // so the reader moves on to the next key, and unknown keys are ignored.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> type = stringAdapter.fromJson(reader)
                2 -> portal = stringAdapter.fromJson(reader)
                3 -> items = itemsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run after endObject, so a missing title or type throws JsonDataException. A
        // missing portal or items simply stays null.
        return Tab(
            title = title ?: throw JsonDataException("Required value 'title' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required value 'type' missing at ${reader.path}"),
            portal = portal,
            items = items,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("portal")
        stringAdapter.toJson(writer, value_.portal)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
