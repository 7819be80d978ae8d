/*
 * Converts JSON objects into TenorSearchResult values and back, one key per property. Construction
 * resolves one child adapter per property type from the given Moshi. fromJson matches each key
 * against options by index and hands the value to the matching child adapter, storing it in a
 * local. It builds the result only after the object closes. toJson writes all fifteen keys in a
 * fixed order through the same child adapters.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TenorSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<TenorSearchResult>() {
    /**
     * A key's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting or reordering a key shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
          "h1_title", "media_formats", "bg_color", "created", "itemurl", "url", "tags",
          "flags", "shares", "hasaudio", "hascaption", "source_id", "composite")

    /**
     * This single String adapter serves all seven string properties; the last argument only names
     * the property in Moshi's lookup error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "id")

    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> = moshi.adapter<TenorTrendingMedia?>(TenorTrendingMedia::class.java, emptySet<Annotation>(), "media")

    /**
     * javaObjectType requests the boxed Double, whose adapter can yield null for a JSON null
     * instead of a primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet<Annotation>(), "created")

    /**
     * Elements go through Moshi's Object adapter, so JSON objects become maps, arrays become lists
     * and every number becomes a Double.
     */
    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any?>?> = moshi.adapter<List<Any?>?>(Types.newParameterizedType(List::class.java, Any::class.java), emptySet<Annotation>(), "tags")

    /**
     * A number that is not a whole long, such as 1.5, makes the read fail rather than being
     * rounded.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet<Annotation>(), "shares")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet<Annotation>(), "hasaudio")

    /**
     * Accepts a value of any JSON shape and keeps it untyped, as a map, list, string, Double,
     * boolean or null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet<Annotation>(), "composite")

    /**
     * 39 is the exact length built: 21 characters for the prefix, 17 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TenorSearchResult").append(')')
    }

    /**
     * Keys may come in any order. A repeated key keeps its last value because each branch
     * reassigns the local, and a missing key leaves its local null.
     */
    override fun fromJson(reader: JsonReader): TenorSearchResult {
        var id: String? = null
        var title: String? = null
        var h1Title: String? = null
        var media: TenorTrendingMedia? = null
        var bgColor: String? = null
        var created: Double? = null
        var itemurl: String? = null
        var url: String? = null
        var tags: List<Any?>? = null
        var flags: List<Any?>? = null
        var shares: Long? = null
        var hasaudio: Boolean? = null
        var hascaption: Boolean? = null
        var sourceID: String? = null
        var composite: Any? = null
        // This throws if the next token is not an object, so a JSON null here fails instead of
        // returning null.
        reader.beginObject()
        while (reader.hasNext()) {
          // For an unlisted key such as rank, selectName returns -1 and the branch below discards
          // it.
          when (reader.selectName(this@TenorSearchResultJsonAdapter.options)) {
            0 -> id = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            1 -> title = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            2 -> h1Title = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            3 -> media = this@TenorSearchResultJsonAdapter.nullableTenorTrendingMediaAdapter.fromJson(reader)
            4 -> bgColor = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            5 -> created = this@TenorSearchResultJsonAdapter.nullableDoubleAdapter.fromJson(reader)
            6 -> itemurl = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            7 -> url = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            8 -> tags = this@TenorSearchResultJsonAdapter.nullableListOfNullableAnyAdapter.fromJson(reader)
            9 -> flags = this@TenorSearchResultJsonAdapter.nullableListOfNullableAnyAdapter.fromJson(reader)
            10 -> shares = this@TenorSearchResultJsonAdapter.nullableLongAdapter.fromJson(reader)
            11 -> hasaudio = this@TenorSearchResultJsonAdapter.nullableBooleanAdapter.fromJson(reader)
            12 -> hascaption = this@TenorSearchResultJsonAdapter.nullableBooleanAdapter.fromJson(reader)
            13 -> sourceID = this@TenorSearchResultJsonAdapter.nullableStringAdapter.fromJson(reader)
            14 -> composite = this@TenorSearchResultJsonAdapter.nullableAnyAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // Both skips are needed: without skipValue the reader would still sit on the value
              // and the next selectName would be out of step.
              reader.skipValue()
            }
          }
        }
        // This consumes the closing brace, leaving the caller's reader just after this object.
        reader.endObject()
        // Every local is passed explicitly, so absent keys become null, which matches the
        // constructor defaults.
        return TenorSearchResult(
            id = id,
            title = title,
            h1Title = h1Title,
            media = media,
            bgColor = bgColor,
            created = created,
            itemurl = itemurl,
            url = url,
            tags = tags,
            flags = flags,
            shares = shares,
            hasaudio = hasaudio,
            hascaption = hascaption,
            sourceID = sourceID,
            composite = composite
        )
    }

    /**
     * Names are written in the same order as options. For a null property, the output depends on
     * the child adapter and on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TenorSearchResult?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("h1_title")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.h1Title)
        writer.name("media_formats")
        this@TenorSearchResultJsonAdapter.nullableTenorTrendingMediaAdapter.toJson(writer, value_.media)
        writer.name("bg_color")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.bgColor)
        writer.name("created")
        this@TenorSearchResultJsonAdapter.nullableDoubleAdapter.toJson(writer, value_.created)
        writer.name("itemurl")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.itemurl)
        writer.name("url")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.url)
        writer.name("tags")
        this@TenorSearchResultJsonAdapter.nullableListOfNullableAnyAdapter.toJson(writer, value_.tags)
        writer.name("flags")
        this@TenorSearchResultJsonAdapter.nullableListOfNullableAnyAdapter.toJson(writer, value_.flags)
        writer.name("shares")
        this@TenorSearchResultJsonAdapter.nullableLongAdapter.toJson(writer, value_.shares)
        writer.name("hasaudio")
        this@TenorSearchResultJsonAdapter.nullableBooleanAdapter.toJson(writer, value_.hasaudio)
        writer.name("hascaption")
        this@TenorSearchResultJsonAdapter.nullableBooleanAdapter.toJson(writer, value_.hascaption)
        writer.name("source_id")
        this@TenorSearchResultJsonAdapter.nullableStringAdapter.toJson(writer, value_.sourceID)
        writer.name("composite")
        this@TenorSearchResultJsonAdapter.nullableAnyAdapter.toJson(writer, value_.composite)
        // endObject must pair with beginObject above, or the writer rejects the document.
        writer.endObject()
    }
}
