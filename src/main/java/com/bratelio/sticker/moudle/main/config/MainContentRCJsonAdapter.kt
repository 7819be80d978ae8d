/*
 * Converts MainContentRC to and from JSON objects with the keys hovers, hover_style and
 * maker_btn_style, using one Moshi adapter per value, each fetched once at construction. fromJson
 * records in a bitmask which optional keys appeared. When both optional keys were read, it calls
 * the plain constructor. Otherwise it uses a cached reflective constructor that fills the missing
 * values with their declared defaults. toJson writes the three fields in a fixed order.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

public class MainContentRCJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MainContentRC>() {
  /**
   * The position of each name in this list is the index selectName returns, so the when branches
   * 0, 1 and 2 depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hovers", "hover_style",
      "maker_btn_style")

  private val nonNullListOfMainHoverAdapter: JsonAdapter<List<MainHover>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MainHover::class.java), emptySet(),
      "hovers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "hover_style")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maker_btn_style")

  @Volatile
  private var constructorRef: Constructor<MainContentRC>? = null

  override fun fromJson(reader: JsonReader): MainContentRC {
    var hovers: List<MainHover>? = null
    var hoverStyle: String? = null
    var makerBtnStyle: Int? = null
    // Every bit starts set. Reading hover_style clears bit 1, and reading maker_btn_style clears
    // bit 2. A bit still set later means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // hovers has no default, so an explicit JSON null fails here, and a missing key fails once
        // the object has been read.
        0 -> hovers = nonNullListOfMainHoverAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hovers", "hovers", reader)
        1 -> {
          hoverStyle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        2 -> {
          makerBtnStyle = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were present.
    // Example: if only hover_style is given, the mask is left at 0xfffffffd, this test fails, and
    // the reflective path gives makerBtnStyle its default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MainContentRC(
        hovers = hovers ?: throw Util.missingProperty("hovers", "hovers", reader),
        hoverStyle = hoverStyle,
        makerBtnStyle = makerBtnStyle
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<MainContentRC> = this.constructorRef ?:
          MainContentRC::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        hovers ?: throw Util.missingProperty("hovers", "hovers", reader),
        hoverStyle,
        makerBtnStyle,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MainContentRC?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hovers")
    nonNullListOfMainHoverAdapter.toJson(writer, value.hovers)
    writer.name("hover_style")
    nullableStringAdapter.toJson(writer, value.hoverStyle)
    writer.name("maker_btn_style")
    nullableIntAdapter.toJson(writer, value.makerBtnStyle)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MainContentRC").append(')')
    }
}
