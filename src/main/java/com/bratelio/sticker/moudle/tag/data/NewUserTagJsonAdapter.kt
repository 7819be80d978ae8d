/*
 * Converts NewUserTag to and from a JSON object with the keys name and imageUrls. Each value is
 * handed to an adapter taken from the given Moshi instance. fromJson reads the fields in any
 * order, keeps the last value seen for a repeated key and skips unknown keys, then builds the
 * object. toJson writes both keys in a fixed order.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class NewUserTagJsonAdapter(moshi: Moshi) : JsonAdapter<NewUserTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "imageUrls")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")
  private val imageUrlsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "imageUrls")

  override fun fromJson(reader: JsonReader): NewUserTag {
    var name: String? = null
    var imageUrls: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for name fails at once, while a name that never appears fails only after the
        // whole object has been read.
        0 -> name = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("name", "name", reader)
        // imageUrls may be null or absent, and both leave it null.
        1 -> imageUrls = imageUrlsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NewUserTag(
        name = name ?: throw missingProperty("name", "name", reader),
        imageUrls = imageUrls
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewUserTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("imageUrls")
    imageUrlsAdapter.toJson(writer, value_.imageUrls)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("NewUserTag").append(')')
  }
}
