/*
 * Converts TenorTrendingBean to and from a JSON object with the keys results and next, handing
 * each value to an adapter obtained from the Moshi instance at construction. fromJson records
 * which keys appeared in a bit mask. When both keys appeared it uses the plain constructor;
 * otherwise it uses a cached reflective constructor that fills in defaults. toJson always writes
 * both keys.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class TenorTrendingBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TenorTrendingBean>() {
  /**
   * The index order here matches the when branches in fromJson: 0 is results and 1 is next.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results", "next")

  private val nullableListOfTenorTrendingResultAdapter:
      JsonAdapter<List<TenorTrendingResult>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TenorTrendingResult::class.java),
      emptySet(), "results")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  @Volatile
  private var constructorRef: Constructor<TenorTrendingBean>? = null

  override fun toString(): String {
    // Capacity 39 is the exact length of the result: 21 for the prefix, 17 for the class name and
    // 1 for the closing parenthesis.
    val sb = StringBuilder(39)
    sb.append("GeneratedJsonAdapter(").append("TenorTrendingBean").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): TenorTrendingBean {
    // Each property read clears its bit; the synthetic constructor uses defaults for set bits.
    var mask = -1
    var results: List<TenorTrendingResult>? = null
    var next: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          results = nullableListOfTenorTrendingResultAdapter.fromJson(reader)
          // Clears bit 0. A key repeated in the input clears it again, and the last value read
          // wins.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // The name and value of an unrecognised key are both consumed so that reading can
          // continue with the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys present the mask is -1 with bits 0 and 1 cleared, which is 0xfffffffc, so no
    // default is needed.
    if (mask == 0xfffffffc.toInt()) {
      return TenorTrendingBean(
          results = results,
          next = next
      )
    }
    // A missing key leaves its bit set; for example, if only next is present the mask is
    // 0xfffffffd. The synthetic constructor takes the mask plus a null marker and uses the default
    // for each set bit. The lookup is cached in a volatile field, so concurrent first calls at
    // worst repeat it.
    val localConstructor = constructorRef ?:
        TenorTrendingBean::class.java.getDeclaredConstructor(List::class.java, String::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        .also { constructorRef = it }
    return localConstructor.newInstance(
        results,
        next,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: TenorTrendingBean?) {
    if (value == null) {
      // A null value is refused here; wrapping the adapter with nullSafe is what lets null
      // through.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("results")
    nullableListOfTenorTrendingResultAdapter.toJson(writer, value.results)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value.next)
    writer.endObject()
  }
}
