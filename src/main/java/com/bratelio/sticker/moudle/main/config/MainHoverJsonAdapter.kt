/*
 * Reads and writes MainHover as a JSON object with the keys name and fixed, using the same
 * presence bitmask as the content adapter in this package. extra is never read or written here, so
 * it always starts null on parsed values.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class MainHoverJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MainHover>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "fixed")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "fixed")

  @Volatile
  private var constructorRef: Constructor<MainHover>? = null

  override fun fromJson(reader: JsonReader): MainHover {
    var name: String? = null
    var fixed: Boolean = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // Reading fixed clears bit 1. A JSON null for either name or fixed throws instead of
        // falling back to a default.
        1 -> {
          fixed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fixed", "fixed",
              reader)
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd means fixed was read. Example: {"name":"x"} leaves mask0 at -1, so the reflective
    // constructor receives all bits set and applies the defaults for both fixed and extra.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MainHover(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        fixed = fixed
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<MainHover> = this.constructorRef ?:
          MainHover::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The third argument fills the extra slot. Because its mask bit is set, extra still takes
      // its declared default.
      return localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        fixed,
        null,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MainHover?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("fixed")
    booleanAdapter.toJson(writer, value.fixed)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("MainHover").append(')')
    }
}
