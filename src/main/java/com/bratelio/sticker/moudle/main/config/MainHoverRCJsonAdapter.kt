/*
 * Converts a JSON object holding a "hovers" array to and from MainHoverRC, passing the array to a
 * Moshi list adapter for MainHover. Reading requires the key to be present with a non-null value,
 * and any other keys are skipped. Writing emits the "hovers" key whenever a value is given.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MainHoverRCJsonAdapter(moshi: Moshi) : JsonAdapter<MainHoverRC>() {
  /**
   * selectName returns the index in this list, so 0 means "hovers" and -1 means any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hovers")

  private val hoversAdapter: JsonAdapter<List<MainHover>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MainHover::class.java),
      emptySet(), "hovers")

  override fun fromJson(reader: JsonReader): MainHoverRC {
    var hovers: List<MainHover>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hovers = hoversAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hovers",
            "hovers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked only after the whole object is read, so a missing key fails here; if the key
    // repeats, the last value wins.
    return MainHoverRC(
        hovers = hovers ?: throw Util.missingProperty("hovers", "hovers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MainHoverRC?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hovers")
    hoversAdapter.toJson(writer, value.hovers)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("MainHoverRC").append(')')
  }
}
