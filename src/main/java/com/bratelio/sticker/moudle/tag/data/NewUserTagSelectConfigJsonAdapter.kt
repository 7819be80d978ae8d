/*
 * Converts NewUserTagSelectConfig to and from a JSON object with the keys enable, style and tags,
 * which selectName maps to the indices 0, 1 and 2. All three values are required. fromJson rejects
 * a JSON null for any of them as soon as it is read, and rejects a missing key once the object
 * closes. Unknown keys are skipped. The tags list is read element by element through the
 * NewUserTag adapter that the Moshi instance supplies.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class NewUserTagSelectConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<NewUserTagSelectConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "style", "tags")
  /**
   * Boolean::class.java and Int::class.java name the primitive Java types, whereas
   * TagConfigJsonAdapter asks for the boxed Boolean through javaObjectType.
   */
  private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enable")
  private val styleAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "style")
  private val tagsAdapter: JsonAdapter<List<NewUserTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NewUserTag::class.java), emptySet(),
      "tags")

  override fun fromJson(reader: JsonReader): NewUserTagSelectConfig {
    var enable: Boolean? = null
    var style: Int? = null
    var tags: List<NewUserTag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enable = enableAdapter.fromJson(reader) ?: throw unexpectedNull("enable", "enable",
            reader)
        1 -> style = styleAdapter.fromJson(reader) ?: throw unexpectedNull("style", "style",
            reader)
        2 -> tags = tagsAdapter.fromJson(reader) ?: throw unexpectedNull("tags", "tags",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"enable":true,"style":2} is read without error up to here, then fails because tags
    // was never given.
    return NewUserTagSelectConfig(
        enable = enable ?: throw missingProperty("enable", "enable", reader),
        style = style ?: throw missingProperty("style", "style", reader),
        tags = tags ?: throw missingProperty("tags", "tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewUserTagSelectConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    enableAdapter.toJson(writer, value_.enable)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("NewUserTagSelectConfig").append(')')
  }
}
