/*
 * Reads and writes SearchTabConfigRC as a JSON object with "tabs" and "default" fields. fromJson
 * walks the object once, keeping each known field and a bit mask of which ones were found. It then
 * builds the object directly when both were present, or through the default-arguments constructor
 * so missing fields get their declared defaults. toJson always writes both fields.
 */
package com.bratelio.sticker.moudle.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter for [SearchTabConfigRC].
 */
@Suppress("unused")
class SearchTabConfigRCJsonAdapter(moshi: Moshi) :
        JsonAdapter<SearchTabConfigRC>() {
  /**
   * The position in this list is the index selectName returns, so 0 is tabs and 1 is default.
   */
  private val options: JsonReader.Options =
          JsonReader.Options.of("tabs", "default")

  private val tabsAdapter: JsonAdapter<List<String>> =
          moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "tabs")

  private val defaultAdapter: JsonAdapter<String> =
          moshi.adapter(String::class.java, emptySet(), "default")

  @Volatile
  private var constructorCache: Constructor<SearchTabConfigRC>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SearchTabConfigRC").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchTabConfigRC {
    var tabs: List<String>? = null
    var default: String? = null
    // All bits start set; bit 0 stands for tabs and bit 1 for default, and each is cleared once
    // its field is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for this field throws rather than falling back to the default.
          tabs = tabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabs",
                  "tabs", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          default = defaultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default",
              "default", reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // Both bits are cleared, so the mask is -4 and every field was read.
    if (mask0 == 0xfffffffc.toInt()) {
      return SearchTabConfigRC(
        tabs!!,
        default!!
      )
    } else {
      val localConstructor: Constructor<SearchTabConfigRC> =
          this.constructorCache ?:
          SearchTabConfigRC::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorCache = it }
      // Set bits tell the constructor which arguments to default; for example, with only tabs
      // present the mask is -2, so default becomes "All".
      return localConstructor.newInstance(
          tabs,
          default,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SearchTabConfigRC?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tabs")
    tabsAdapter.toJson(writer, `value`.tabs)
    writer.name("default")
    defaultAdapter.toJson(writer, `value`.default)
    writer.endObject()
  }
}
