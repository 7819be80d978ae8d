/*
 * Converts NanoGIF objects to and from JSON objects keyed url, dims, preview and size, using
 * Moshi. Adapters for each value type are fetched from the given Moshi once in the constructor and
 * then reused by fromJson and toJson; url and preview share one string adapter. The reader accepts
 * the names in any order, and the writer always emits all four in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NanoGIFJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NanoGIF>() {
  /**
   * Each name's index is the branch number matched in fromJson, so this list and that when must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "dims",
      "preview",
      "size")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * Elements are boxed Long, so Moshi is asked for a List of java.lang.Long.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "dims")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

  /**
   * Capacity 29 matches the length of GeneratedJsonAdapter(NanoGIF): 21 + 7 + 1 characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("NanoGIF").append(')') }

  override fun fromJson(reader: JsonReader): NanoGIF {
    var url: String? = null
    var dims: List<Long>? = null
    var preview: String? = null
    var size: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys absent from the input leave their variables null; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> dims = nullableListOfLongAdapter.fromJson(reader)
        2 -> preview = nullableStringAdapter.fromJson(reader)
        3 -> size = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value as the next token, breaking the next
          // selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NanoGIF(
        url = url,
        dims = dims,
        preview = preview,
        size = size
    )
  }

  override fun toJson(writer: JsonWriter, value: NanoGIF?) {
    if (value == null) {
      // A null NanoGIF is rejected here, not written as a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("dims")
    nullableListOfLongAdapter.toJson(writer, value.dims)
    writer.name("preview")
    nullableStringAdapter.toJson(writer, value.preview)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value.size)
    writer.endObject()
  }
}
