/*
 * Converts TenorCategoriesBean to and from a JSON object with the keys "locale" and "tags". Each
 * value goes through its own delegate adapter, fetched from Moshi when this adapter is built.
 * While reading, a bitmask records which keys appeared. If every key appeared, the plain
 * constructor builds the result; otherwise a cached reflected constructor lets the missing fields
 * take their defaults.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class TenorCategoriesBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TenorCategoriesBean>() {
  /**
   * selectName returns each key's index in this order: 0 for locale and 1 for tags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locale", "tags")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locale")

  private val nullableListOfTenorCategoriesTagAdapter:
      JsonAdapter<List<TenorCategoriesTag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TenorCategoriesTag::class.java),
      emptySet(), "tags")

  /**
   * Cached across calls; if two threads race, both just repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TenorCategoriesBean>? = null

  /**
   * Capacity 41 is the exact length of the string built here.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TenorCategoriesBean").append(')')
    }

  override fun fromJson(reader: JsonReader): TenorCategoriesBean {
    var locale: String? = null
    var tags: List<TenorCategoriesTag>? = null
    // All bits start set. Clearing bit 0 or bit 1 records that locale or tags was read, even when
    // the JSON value was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          locale = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          tags = nullableListOfTenorCategoriesTagAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared, so every field came from the JSON.
    if (mask0 == 0xfffffffc.toInt()) {
      return TenorCategoriesBean(
          locale = locale,
          tags = tags
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = TenorCategoriesBean::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // Set bits tell the Kotlin defaults constructor which parameters take their default. For
      // example, reading only tags gives the mask 0xfffffffd, so locale falls back to null.
      return localConstructor.newInstance(locale, tags,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TenorCategoriesBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locale")
    nullableStringAdapter.toJson(writer, value_.locale)
    writer.name("tags")
    nullableListOfTenorCategoriesTagAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
