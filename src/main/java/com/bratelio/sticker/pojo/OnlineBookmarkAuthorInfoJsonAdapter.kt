/*
 * Converts OnlineBookmarkAuthorInfo to and from JSON through Moshi, using the keys name, id and
 * avatar as nullable strings and artist as a primitive int. fromJson walks the object's keys,
 * matches each one by its index in options into a local variable, and builds the object once the
 * object closes. toJson writes all four keys in the same fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnlineBookmarkAuthorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OnlineBookmarkAuthorInfo>() {

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "artist")

    /**
     * The order here sets the indices that fromJson matches on, so adding or reordering keys must
     * be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "avatar", "artist") 
    override fun toString(): kotlin.String {
        return buildString(46) { append("GeneratedJsonAdapter(").append("OnlineBookmarkAuthorInfo").append(')') }
    }

    override fun fromJson(reader: JsonReader): OnlineBookmarkAuthorInfo {
        var name: String? = null
        var id: String? = null
        var avatar: String? = null
        var artist: Int = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, so "avatar" gives 2, and an
            // unknown key gives -1. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName();reader.skipValue() }
                0 -> { name = nullableStringAdapter.fromJson(reader) }
                1 -> { id = nullableStringAdapter.fromJson(reader) }
                2 -> { avatar = nullableStringAdapter.fromJson(reader) }
                // An explicit JSON null for artist throws, while a missing artist key leaves it at
                // 0.
                3 -> { artist = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "artist", "artist", reader
                ) }

            }
        }
        reader.endObject()
        // Fields absent from the JSON keep the constructor's default values.
        return OnlineBookmarkAuthorInfo(
            name = name,
            id = id,
            avatar = avatar,
            artist = artist
        )
    }

    /**
     * A null value throws, so callers that need to write null must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: OnlineBookmarkAuthorInfo?) {
        val value = value_
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject();
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("artist")
        intAdapter.toJson(writer, value.artist)
        writer.endObject()
    }
}
