/*
 * Converts TenorSearchBean to and from a JSON object with the keys "results" and "next". The list
 * and the string go through delegate adapters fetched from Moshi when this adapter is built.
 * Reading records the keys it sees in a bitmask and skips unknown ones. A full set uses the plain
 * constructor; a partial set goes through a cached reflected constructor so absent fields keep
 * their defaults. Writing requires a non-null value.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class TenorSearchBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TenorSearchBean>() {
  /**
   * results maps to index 0 and next to index 1, matching mask bits 0 and 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results", "next")

  private val nullableListOfTenorSearchResultAdapter: JsonAdapter<List<TenorSearchResult>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TenorSearchResult::class.java),
      emptySet(), "results")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  @Volatile
  private var constructorRef: Constructor<TenorSearchBean>? = null

  /**
   * Capacity 37 is the exact length of the string built here.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TenorSearchBean").append(')')
    }

  override fun fromJson(reader: JsonReader): TenorSearchBean {
    var results: List<TenorSearchResult>? = null
    var next: String? = null
    // Clearing a bit marks its key as read; a JSON null still clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          results = nullableListOfTenorSearchResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc.
    if (mask0 == 0xfffffffc.toInt()) {
      return TenorSearchBean(
          results = results,
          next = next
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = TenorSearchBean::class.java.getDeclaredConstructor(
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // With only results read, the mask is 0xfffffffd. Bit 1 stays set, so next falls back to its
      // null default. The trailing null fills the marker parameter.
      return localConstructor.newInstance(results, next,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TenorSearchBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    nullableListOfTenorSearchResultAdapter.toJson(writer, value_.results)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.endObject()
  }
}
