/*
 * Reads and writes TenorTrendingMedia as a JSON object with optional gif and nanogif entries, each
 * handled by a GIF or NanoGIF adapter taken from Moshi. Parsing records which keys were seen in a
 * mask and uses it to choose between the primary constructor and the defaults-aware synthetic one.
 * Serialization emits both entries in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class TenorTrendingMediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TenorTrendingMedia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gif", "nanogif")

  private val nullableGIFAdapter: JsonAdapter<GIF?> = moshi.adapter(GIF::class.java, emptySet(),
      "gif")

  private val nullableNanoGIFAdapter: JsonAdapter<NanoGIF?> = moshi.adapter(NanoGIF::class.java,
      emptySet(), "nanogif")

  @Volatile
  private var constructorRef: Constructor<TenorTrendingMedia>? = null

  override fun toString(): String {
    // A capacity of 40 fits the 21-character prefix, the 18-character class name and the closing
    // parenthesis exactly.
    val sb = StringBuilder(40)
    sb.append("GeneratedJsonAdapter(").append("TenorTrendingMedia").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): TenorTrendingMedia {
    // Each property read clears its bit; the synthetic constructor uses defaults for set bits.
    var mask = -1
    var gif: GIF? = null
    var nanogif: NanoGIF? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gif = nullableGIFAdapter.fromJson(reader)
          // Clearing bit 0 marks gif as present; the bit 1 update below does the same for nanogif.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          nanogif = nullableNanoGIFAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffc only when both entries were read, and then no default is needed.
    if (mask == 0xfffffffc.toInt()) {
      return TenorTrendingMedia(
          gif = gif,
          nanogif = nanogif
      )
    }
    // If, say, only gif arrived, the mask is 0xfffffffe with bit 1 still set, so the synthetic
    // constructor defaults nanogif. The trailing null fills its marker parameter.
    val localConstructor = constructorRef ?:
        TenorTrendingMedia::class.java.getDeclaredConstructor(GIF::class.java, NanoGIF::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        .also { constructorRef = it }
    return localConstructor.newInstance(
        gif,
        nanogif,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: TenorTrendingMedia?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("gif")
    // Both keys are written every time, and a null value is passed on to the nullable adapter.
    nullableGIFAdapter.toJson(writer, value.gif)
    writer.name("nanogif")
    nullableNanoGIFAdapter.toJson(writer, value.nanogif)
    writer.endObject()
  }
}
