/*
 * Converts QuotesTabConfig to and from JSON with the keys "enable", "main_nav_select" and "tabs".
 * The two flags share one nullable Boolean adapter, and the tabs use a List adapter that Moshi
 * resolves for the Tab type. fromJson takes the keys in any order, skips unknown keys and leaves
 * absent ones null. toJson always writes all three keys, and a null config throws.
 */
package com.bratelio.sticker.moudle.quotes.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class QuotesTabConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuotesTabConfig>() {
    /**
     * The JSON name "main_nav_select" feeds the mainNavSelect field, and positions 0 to 2 here
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "main_nav_select",
        "tabs")

    /**
     * Asking for the boxed Boolean class makes the adapter match the nullable Boolean fields
     * instead of a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "enable")

    /**
     * A parameterized type is built because List::class.java alone does not carry the Tab element
     * type that Moshi needs.
     */
    private val nullableListOfTabAdapter: JsonAdapter<List<Tab>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(),
        "tabs")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("QuotesTabConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): QuotesTabConfig {
        var enable: Boolean? = null
        var mainNavSelect: Boolean? = null
        var tabs: List<Tab>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enable = nullableBooleanAdapter.fromJson(reader)
                1 -> mainNavSelect = nullableBooleanAdapter.fromJson(reader)
                // A repeated "tabs" key replaces the earlier list, so the last value wins.
                2 -> tabs = nullableListOfTabAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuotesTabConfig(
            enable = enable,
            main_nav_select = mainNavSelect,
            tabs = tabs
        )
    }

    override fun toJson(writer: JsonWriter, value_: QuotesTabConfig?) {
        // Null input is refused here, so nullable output needs the adapter wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        nullableBooleanAdapter.toJson(writer, value_.enable)
        writer.name("main_nav_select")
        nullableBooleanAdapter.toJson(writer, value_.main_nav_select)
        writer.name("tabs")
        nullableListOfTabAdapter.toJson(writer, value_.tabs)
        writer.endObject()
    }
}
