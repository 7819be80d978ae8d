/*
 * Reads and writes MainTab as a JSON object with three optional keys, each decoded by one shared
 * list-of-Tab adapter. While reading, a bit mask records which keys appeared. When all three did,
 * the primary constructor is called; otherwise the constructor is found once by reflection,
 * cached, and given the mask so absent fields get their declared defaults.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MainTabJsonAdapter(moshi: Moshi) : JsonAdapter<MainTab>() {
  /**
   * Index order here must match the branches in fromJson: 0 stickers, 1 packs, 2 style.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stickers", "packs", "style")

  private val tabListAdapter: JsonAdapter<List<Tab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tab::class.java), emptySet(),
      "stickers")

  @Volatile
  private var constructorRef: Constructor<MainTab>? = null

  override fun fromJson(reader: JsonReader): MainTab {
    var stickers: List<Tab>? = null
    var packs: List<Tab>? = null
    var style: List<Tab>? = null
    // A bit stays set for each field that was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stickers = tabListAdapter.fromJson(reader)
          // Clearing bit 1 marks stickers as given, even when its JSON value is null.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          packs = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          style = tabListAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field was present, so the primary constructor is enough.
    if (mask0 == -8) {
      return MainTab(
          stickers = stickers,
          packs = packs,
          style = style
      )
    }
    // The synthetic default constructor fills in the absent fields.
    val localConstructor: Constructor<MainTab> = this.constructorRef
        ?: MainTab::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the defaulting constructor apart from
    // the primary one.
    return localConstructor.newInstance(stickers, packs, style, mask0, null)
  }

  /**
   * Writes all three keys in a fixed order, passing null lists to the list adapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value: MainTab?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickers")
    tabListAdapter.toJson(writer, value.stickers)
    writer.name("packs")
    tabListAdapter.toJson(writer, value.packs)
    writer.name("style")
    tabListAdapter.toJson(writer, value.style)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("MainTab").append(')')
  }
}
