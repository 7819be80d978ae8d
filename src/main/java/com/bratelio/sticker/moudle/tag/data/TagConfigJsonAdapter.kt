/*
 * Converts TagConfig to and from a JSON object with the keys enable, tags, type and key. Every
 * field is optional. fromJson keeps a JSON null or a missing key as null and throws for neither,
 * and it skips unknown keys. toJson writes all four keys in that order.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TagConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TagConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "tags", "type", "key")
  /**
   * javaObjectType asks for the boxed Boolean adapter, so enable can hold a JSON null.
   */
  private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enable")
  private val tagsAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")
  /**
   * One String adapter serves both type and key, since both are plain nullable strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun fromJson(reader: JsonReader): TagConfig {
    var enable: Boolean? = null
    var tags: List<Tag>? = null
    var type: String? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enable = enableAdapter.fromJson(reader)
        1 -> tags = tagsAdapter.fromJson(reader)
        2 -> type = stringAdapter.fromJson(reader)
        3 -> key = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"tags":[]} yields an empty tags list, with enable, type and key all null.
    return TagConfig(
        enable = enable,
        tags = tags,
        type = type,
        key = key
    )
  }

  override fun toJson(writer: JsonWriter, value_: TagConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    enableAdapter.toJson(writer, value_.enable)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("TagConfig").append(')')
  }
}
