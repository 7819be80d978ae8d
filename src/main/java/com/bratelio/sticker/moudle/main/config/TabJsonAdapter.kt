/*
 * Reads and writes Tab as a JSON object, nesting children through a list-of-Tab adapter that Moshi
 * resolves for Tab. title and key are required and may not be null. The other constructor fields
 * default when absent, tracked by a bit mask that chooses between the primary constructor and a
 * cached defaulting constructor found by reflection. hotSaveKey is not a constructor parameter, so
 * it is read separately and assigned to the built object.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TabJsonAdapter(moshi: Moshi) : JsonAdapter<Tab>() {
  /**
   * Index order here must match the branches in fromJson, from 0 for title through 7 for
   * hotSaveKey.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "key", "uiStyle", "hotStyle",
      "isAnim", "url", "children", "hotSaveKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Adapters for primitive Int and Boolean yield null for a JSON null, which the branches below
   * reject.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "uiStyle")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAnim")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val tabListAdapter: JsonAdapter<List<Tab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(),
      "children")

  @Volatile
  private var constructorRef: Constructor<Tab>? = null

  override fun fromJson(reader: JsonReader): Tab {
    var uiStyle: Int = 0
    var isAnim: Boolean = false
    var title: String? = null
    var key: String? = null
    var url: String? = null
    var children: List<Tab>? = null
    var hotSaveKey: String? = null
    // uiStyle is still 0 here, so this starts at 0; if the key is absent the defaulting
    // constructor ignores it anyway.
    var hotStyle: Int = uiStyle
    // A bit stays set for each defaulted field that was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here, while a missing title throws only when the object is built.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        2 -> {
          uiStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiStyle", "uiStyle",
              reader)
          // Bits 1 and 2 are never cleared, because title and key have no defaults.
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          hotStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotStyle",
              "hotStyle", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          isAnim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnim",
              "isAnim", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // An explicit JSON null clears the bit, so url becomes null rather than the default "".
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          children = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        // No mask bit, since this field is outside the constructor; a JSON null is rejected.
        7 -> hotSaveKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotSaveKey",
            "hotSaveKey", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every defaulted field was present, so the primary constructor is enough.
    val result: Tab = if (mask0 == -125) {
      Tab(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          key = key ?: throw Util.missingProperty("key", "key", reader),
          uiStyle = uiStyle,
          hotStyle = hotStyle,
          isAnim = isAnim,
          url = url,
          children = children
      )
    } else {
      // The synthetic default constructor fills in the absent fields.
      val localConstructor: Constructor<Tab> = this.constructorRef
          ?: Tab::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then null for the marker
      // parameter.
      localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          key ?: throw Util.missingProperty("key", "key", reader),
          uiStyle,
          hotStyle,
          isAnim,
          url,
          children,
          mask0,
          null
      )
    }
    // When the key was absent, the value set by the constructor, "sticker", is kept.
    return result.apply {
      this.hotSaveKey = hotSaveKey ?: this.hotSaveKey
    }
  }

  override fun toJson(writer: JsonWriter, value: Tab?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("uiStyle")
    intAdapter.toJson(writer, value.uiStyle)
    writer.name("hotStyle")
    intAdapter.toJson(writer, value.hotStyle)
    writer.name("isAnim")
    booleanAdapter.toJson(writer, value.isAnim)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("children")
    tabListAdapter.toJson(writer, value.children)
    writer.name("hotSaveKey")
    // Writing hotSaveKey lets a later fromJson restore it, since the constructor alone would reset
    // it.
    stringAdapter.toJson(writer, value.hotSaveKey)
    writer.endObject()
  }

  override fun toString(): String = buildString(25) {
    append("GeneratedJsonAdapter(").append("Tab").append(')')
  }
}
