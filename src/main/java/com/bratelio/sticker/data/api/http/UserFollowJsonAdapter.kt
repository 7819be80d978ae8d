/*
 * Converts UserFollow to and from a JSON object for Moshi. fromJson reads keys in any order,
 * matching each against options by index and holding its value in a local nullable variable. It
 * builds the object only after endObject. A missing id or name therefore fails with
 * missingProperty, while an explicit JSON null for either fails at once with unexpectedNull.
 * toJson always writes all four keys, writing null for an absent desc or photoUrl.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class UserFollowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserFollow>() {
    /**
     * selectName returns an index in this order, and the when cases in fromJson depend on it: id
     * 0, name 1, desc 2, photoUrl 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "photoUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Typed as nullable so that a null read for desc or photoUrl is stored as it is instead of
     * raising unexpectedNull.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "desc")

    override fun fromJson(reader: JsonReader): UserFollow {
        var id: String? = null
        var name: String? = null
        var desc: String? = null
        var photoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                    reader)
                2 -> desc = nullableStringAdapter.fromJson(reader)
                3 -> photoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next key, so
                    // unknown keys are ignored rather than breaking the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserFollow(
            id = id ?: throw missingProperty("id", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            desc = desc,
            photoUrl = photoUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserFollow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UserFollow").append(')')
    }
}
