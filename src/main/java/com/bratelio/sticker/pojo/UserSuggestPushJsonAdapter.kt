/*
 * Converts UserSuggestPush to and from a JSON object with Moshi, with one shared nullable-string
 * adapter handling all four keys. fromJson reads keys in any order, skips unknown ones and records
 * in a bit mask which keys it saw. That mask decides whether the primary constructor or a cached
 * reflective constructor that fills in defaults builds the result. toJson writes all four keys in
 * a fixed order and throws on a null value.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Generated adapter for [UserSuggestPush].
 */
class UserSuggestPushJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserSuggestPush>() {
  /**
   * Positions 0 to 3 here are the when branch numbers in fromJson and map to mask bits 0x1 to 0x8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "body", "deeplink",
      "thumb")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<UserSuggestPush>? = null

  /**
   * Capacity 37 is the exact length of "GeneratedJsonAdapter(UserSuggestPush)".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserSuggestPush").append(')') }

  override fun fromJson(reader: JsonReader): UserSuggestPush {
    var title: String? = null
    var body: String? = null
    var deeplink: String? = null
    var thumb: String? = null
    // Starts with all bits set; a present key clears its bit even when its value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          body = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          thumb = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0xf means all four keys were seen, so no defaults are needed.
    if (mask0 == 0xf.inv()) {
      return UserSuggestPush(
        title = title,
        body = body,
        deeplink = deeplink,
        thumb = thumb
      )
    } else {
      // Otherwise the remaining set bits select defaults; e.g. with only title and thumb present,
      // mask0 = ~0x9, so body and deeplink get their declared null defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          UserSuggestPush::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          kotlin.jvm.internal.DefaultConstructorMarker::class.java).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
        title,
        body,
        deeplink,
        thumb,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UserSuggestPush?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value.body)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value.deeplink)
    writer.name("thumb")
    nullableStringAdapter.toJson(writer, value.thumb)
    writer.endObject()
  }
}
