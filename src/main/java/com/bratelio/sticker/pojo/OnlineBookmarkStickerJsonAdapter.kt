/*
 * Converts OnlineBookmarkSticker to and from JSON through Moshi string adapters. fromJson collects
 * id, original and thumb, clearing mask bits 1 and 2 when original and thumb are read. It then
 * calls the primary constructor if both appeared, or else the cached reflective defaults
 * constructor, so that absent ones take their declared defaults. toJson writes all three fields in
 * order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class OnlineBookmarkStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmarkSticker>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "original", "thumb")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "original")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OnlineBookmarkSticker").append(')')
  }

  override fun fromJson(reader: JsonReader): OnlineBookmarkSticker {
    var id: String? = null
    var original: String? = null
    var thumb: String? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id has no mask bit because it has no default; an explicit JSON null is rejected here,
        // while an absent id is caught after the loop by missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        1 -> {
          original = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          thumb = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both the original and thumb keys
    // appeared. For example, {"id":"a","original":"u"} clears only bit 1, leaving mask 0xfffffffd,
    // so the reflective path supplies thumb's default.
    if (mask == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OnlineBookmarkSticker(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          original = original,
          thumb = thumb
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then produce the object
      val localConstructor: Constructor<OnlineBookmarkSticker> = this.constructorRef
          ?: OnlineBookmarkSticker::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The mask tells the defaults constructor which parameters to replace with defaults, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          original,
          thumb,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, sticker: OnlineBookmarkSticker?) {
    if (sticker == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, sticker.id)
    writer.name("original")
    nullableStringAdapter.toJson(writer, sticker.original)
    writer.name("thumb")
    nullableStringAdapter.toJson(writer, sticker.thumb)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<OnlineBookmarkSticker>? = null
}
