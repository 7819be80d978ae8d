/*
 * Reads and writes TenorCategoriesTag as a JSON object with four string keys, all served by one
 * shared nullable string delegate from Moshi. Reading clears one mask bit per known key and skips
 * unknown keys. If all four keys appeared, the plain constructor builds the result; otherwise a
 * cached reflected defaults constructor fills in the absent fields. Writing emits the four keys in
 * a fixed order and rejects a null value.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class TenorCategoriesTagJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TenorCategoriesTag>() {
  /**
   * selectName maps searchterm, path, image and name to 0 through 3, matching mask bits 0 through
   * 3 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("searchterm", "path", "image",
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "searchterm")

  @Volatile
  private var constructorRef: Constructor<TenorCategoriesTag>? = null

  /**
   * Capacity 40 equals the length of the resulting string.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TenorCategoriesTag").append(')')
    }

  override fun fromJson(reader: JsonReader): TenorCategoriesTag {
    var searchterm: String? = null
    var path: String? = null
    var image: String? = null
    var name: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          searchterm = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          path = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 through 3 are all cleared, so every key was present.
    if (mask0 == 0xfffffff0.toInt()) {
      return TenorCategoriesTag(
          searchterm = searchterm,
          path = path,
          image = image,
          name = name
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = TenorCategoriesTag::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        // Caching the constructor means the reflection lookup usually runs once per adapter.
        constructorRef = localConstructor
      }
      // Example: reading only image and name leaves bits 0 and 1 set, giving the mask 0xfffffff3,
      // so searchterm and path take their null defaults.
      return localConstructor.newInstance(searchterm, path, image, name,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TenorCategoriesTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("searchterm")
    nullableStringAdapter.toJson(writer, value_.searchterm)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
