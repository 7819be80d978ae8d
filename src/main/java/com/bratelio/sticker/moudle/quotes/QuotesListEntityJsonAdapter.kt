/*
 * Converts QuotesListEntity to and from JSON with Moshi. fromJson streams over one object, matches
 * each name to an index in options and collects the eight fields. It tracks in a bitmask whether
 * the defaulted text parameter was supplied. If text was present it calls the primary constructor;
 * otherwise it calls a synthetic defaults constructor found by reflection and cached. toJson
 * writes all eight fields in declaration order and includes nulls.
 */
package com.bratelio.sticker.moudle.quotes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotesListEntityJsonAdapter(moshi: Moshi) : JsonAdapter<QuotesListEntity>() {

    /**
     * The index of each name must match the branches in fromJson. Index 7 is "text", whose
     * presence is tracked by bit 7 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "state",
        "authorId",
        "authorOrTitle",
        "background",
        "shortId",
        "shareLink",
        "text"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The boxed Integer class is used so that state can be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "state"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to others. If two threads race,
     * both look up the same constructor, which is harmless.
     */
    @Volatile
    private var constructorCache: Constructor<QuotesListEntity>? = null

    override fun fromJson(reader: JsonReader): QuotesListEntity {
        var id: String? = null
        var state: Int? = null
        var authorId: String? = null
        var authorOrTitle: String? = null
        var background: String? = null
        var shortId: String? = null
        var shareLink: String? = null
        var text: String? = null
        // All bits start set (-1), and a cleared bit means that parameter was supplied. Only text
        // (bit 7) is tracked, so reading text leaves -1 and 0x7F... pattern 0xFFFFFF7F.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its value are skipped so that the reader stays on
                    // the next field.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader)
                1 -> state = nullableIntAdapter.fromJson(reader)
                2 -> authorId = stringAdapter.fromJson(reader)
                3 -> authorOrTitle = stringAdapter.fromJson(reader)
                4 -> background = stringAdapter.fromJson(reader)
                5 -> shortId = stringAdapter.fromJson(reader)
                6 -> shareLink = stringAdapter.fromJson(reader)
                7 -> {
                    text = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
            }
        }
        reader.endObject()
        // This is true only when "text" appeared, even as JSON null. For example, {"id":"a"}
        // leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xFFFFFF7F.toInt()) {

            return QuotesListEntity(
                id,
                state,
                authorId,
                authorOrTitle,
                background,
                shortId,
                shareLink,
                text
            )
        } else {
            // Uses the synthetic defaults constructor so that a missing "text" gets its default value.
            val localConstructor: Constructor<QuotesListEntity> = constructorCache ?: kotlin.run {
                // The parameters of the synthetic constructor are the eight fields, then the int
                // bitmask, then the marker type.
                val tmp = QuotesListEntity::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorCache = tmp
                tmp
            }

            // Because bit 7 is still set in mask0, the constructor applies text's default of null.
            // The trailing null fills the marker slot.
            return localConstructor.newInstance(
                id, state, authorId, authorOrTitle, background, shortId,
                shareLink, text, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: QuotesListEntity?) = writeEntity(writer, value)

    fun writeEntity(writer: JsonWriter, value_: QuotesListEntity?) {
        // A null entity is rejected instead of being written as JSON null, so callers that need
        // null output must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("state")
        nullableIntAdapter.toJson(writer, value_.state)
        writer.name("authorId")
        stringAdapter.toJson(writer, value_.authorId)
        writer.name("authorOrTitle")
        stringAdapter.toJson(writer, value_.authorOrTitle)
        writer.name("background")
        stringAdapter.toJson(writer, value_.background)
        writer.name("shortId")
        stringAdapter.toJson(writer, value_.shortId)
        writer.name("shareLink")
        stringAdapter.toJson(writer, value_.shareLink)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    override fun toString(): String {
        // 38 is only the starting capacity, and the builder grows if the text is longer.
        return StringBuilder(38)
            .append("GeneratedJsonAdapter(").append("QuotesListEntity").append(')')
            .toString()
    }
}
