/*
 * Converts TenorTrendingResult to and from a JSON object with Moshi, using ten known keys.
 * fromJson matches each key by its position in options and decodes its value with one of the
 * per-type adapters built once in the constructor. It also records in a bit mask which properties
 * appeared, and that mask chooses between the primary constructor and a reflective one that fills
 * in defaults. toJson writes the same keys back in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

/**
 * Generated adapter for [TenorTrendingResult].
 */
class TenorTrendingResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TenorTrendingResult>() {
  /**
   * Positions in this list are the branch numbers in fromJson's when and decide each key's mask
   * bit, so reordering it means renumbering those branches; the JSON key "media_formats" fills the
   * media property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tags", "url", "media_formats",
      "created", "shares", "itemurl", "composite", "hasaudio", "title", "id")

  private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "tags")

  /**
   * Each adapter is fetched from moshi once per adapter instance and reused on every call; this
   * string adapter serves url, itemurl, title and id alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
      moshi.adapter(TenorTrendingMedia::class.java, emptySet(), "media")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "created")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "shares")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "composite")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasaudio")

  @Volatile
  private var constructorRef: Constructor<TenorTrendingResult>? = null

  /**
   * Capacity 41 is the exact length of "GeneratedJsonAdapter(TenorTrendingResult)".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TenorTrendingResult").append(')') }

  override fun fromJson(reader: JsonReader): TenorTrendingResult {
    var tags: List<Any?>? = null
    var url: String? = null
    var media: TenorTrendingMedia? = null
    var created: Double? = null
    var shares: Long? = null
    var itemurl: String? = null
    var composite: Any? = null
    var hasaudio: Boolean? = null
    var title: String? = null
    var id: String? = null
    // All bits start set, and each key read clears its own bit, from tags at 0x1 to id at 0x200. A
    // key whose value is JSON null still clears its bit, so an explicit null replaces any default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tags = nullableListOfNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          media = nullableTenorTrendingMediaAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          created = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          shares = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          itemurl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          composite = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          hasaudio = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0x3ff means all ten keys were present, so every argument is known and the primary
    // constructor is called directly.
    if (mask0 == 0x3ff.inv()) {
      return TenorTrendingResult(
        tags = tags,
        url = url,
        media = media,
        created = created,
        shares = shares,
        itemurl = itemurl,
        composite = composite,
        hasaudio = hasaudio,
        title = title,
        id = id
      )
    } else {
      // Otherwise the bits still set tell the default-argument constructor which parameters take
      // the class's defaults; e.g. JSON with only url and id leaves mask0 = ~0x202, so the other
      // eight use defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TenorTrendingResult::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          TenorTrendingMedia::class.java, Double::class.javaObjectType, Long::class.javaObjectType,
          String::class.java, Any::class.java, Boolean::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          kotlin.jvm.internal.DefaultConstructorMarker::class.java).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
        tags,
        url,
        media,
        created,
        shares,
        itemurl,
        composite,
        hasaudio,
        title,
        id,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Null input throws here; otherwise every property, null or not, is handed to its adapter in the
   * same key order fromJson accepts, with media written as "media_formats".
   */
  override fun toJson(writer: JsonWriter, value: TenorTrendingResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    nullableListOfNullableAnyAdapter.toJson(writer, value.tags)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("media_formats")
    nullableTenorTrendingMediaAdapter.toJson(writer, value.media)
    writer.name("created")
    nullableDoubleAdapter.toJson(writer, value.created)
    writer.name("shares")
    nullableLongAdapter.toJson(writer, value.shares)
    writer.name("itemurl")
    nullableStringAdapter.toJson(writer, value.itemurl)
    writer.name("composite")
    nullableAnyAdapter.toJson(writer, value.composite)
    writer.name("hasaudio")
    nullableBooleanAdapter.toJson(writer, value.hasaudio)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
