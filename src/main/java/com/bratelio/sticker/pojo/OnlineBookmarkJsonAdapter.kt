/*
 * Converts OnlineBookmark to and from JSON with Moshi, handing each field to a per-type adapter
 * obtained from the Moshi instance at construction. fromJson reads keys in any order into local
 * variables and records in a bit mask which keys were present. It then builds the object through
 * the primary constructor when all twelve keys appeared. Otherwise it uses the defaults
 * constructor, found by reflection and cached in constructorRef, so that absent keys take the
 * class's own default values. toJson writes the twelve fields in a fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class OnlineBookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmark>() {
  /**
   * The index of each name here is the value selectName returns and the branch taken in fromJson,
   * and mask bit n belongs to index n, so reordering names means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "state", "stickerCount", "subscribeCount", "authorInfo", "allowSearch", "createTime",
      "updateTime", "previews", "shortId", "subscribeStatus")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "id")

  /**
   * Shared by state, allowSearch, createTime and updateTime, all of which accept JSON null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, kotlin.collections.emptySet(), "state")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      kotlin.collections.emptySet(), "stickerCount")

  private val nullableOnlineBookmarkAuthorInfoAdapter:
      JsonAdapter<OnlineBookmarkAuthorInfo?> =
      moshi.adapter(OnlineBookmarkAuthorInfo::class.java, kotlin.collections.emptySet(),
      "authorInfo")

  private val listOfOnlineBookmarkStickerAdapter:
      JsonAdapter<List<OnlineBookmarkSticker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OnlineBookmarkSticker::class.java), kotlin.collections.emptySet(), "previews")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "shortId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "subscribeStatus")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OnlineBookmark").append(')')
  }

  override fun fromJson(reader: JsonReader): OnlineBookmark {
    var id: String? = null
    var name: String? = null
    var state: Long? = null
    // These are non-null placeholders for the primitive long and int parameters, because
    // reflection cannot pass null into a primitive parameter; when the key is absent its mask bit
    // stays set, so the defaults constructor ignores the placeholder.
    var stickerCount: Long? = 0L
    var subscribeCount: Long? = 0L
    var authorInfo: OnlineBookmarkAuthorInfo? = null
    var allowSearch: Long? = null
    var createTime: Long? = null
    var updateTime: Long? = null
    var previews: List<OnlineBookmarkSticker>? = null
    var shortId: String? = null
    var subscribeStatus: Int? = 0
    // Starts with every bit set, and each key read clears its own bit, so after the loop a set bit
    // among the low twelve marks a missing key.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "id", "id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
              "name", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null still clears the bit, so the field ends up null instead of
          // taking the class default.
          state = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          stickerCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "stickerCount", "stickerCount", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          subscribeCount = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subscribeCount", "subscribeCount", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          authorInfo = nullableOnlineBookmarkAuthorInfoAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          allowSearch = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          createTime = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          updateTime = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          previews = listOfOnlineBookmarkStickerAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("previews", "previews", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          shortId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          subscribeStatus = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subscribeStatus", "subscribeStatus", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so parsing
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 means bits 0 through 11 are all cleared. If the JSON lacks only shortId, bit 10
    // (0x400) stays set, mask is 0xfffff400, and the reflective branch runs so that shortId gets
    // its default. A repeated key just overwrites its variable and clears the same bit again.
    if (mask == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OnlineBookmark(
          id = id as String,
          name = name as String,
          state = state,
          stickerCount = stickerCount as Long,
          subscribeCount = subscribeCount as Long,
          authorInfo = authorInfo,
          allowSearch = allowSearch,
          createTime = createTime,
          updateTime = updateTime,
          previews = previews as List<OnlineBookmarkSticker>,
          shortId = shortId,
          subscribeStatus = subscribeStatus as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then produce the object
      val localConstructor: Constructor<OnlineBookmark> = this.constructorRef
          ?: OnlineBookmark::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Long::class.javaObjectType, Long::class.java, Long::class.java,
          OnlineBookmarkAuthorInfo::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
          Long::class.javaObjectType, List::class.java, String::class.java, Int::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Caches the lookup in the volatile field; concurrent first calls may each do the
            // lookup and store it.
            this.constructorRef = it
          }
      // The arguments are the twelve properties, then the mask, then a null for the marker
      // parameter; absent primitive fields arrive as the zero placeholders set above.
      return localConstructor.newInstance(id, name, state, stickerCount, subscribeCount, authorInfo,
          allowSearch, createTime, updateTime, previews, shortId, subscribeStatus, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, bookmark: OnlineBookmark?) {
    // Null input is rejected rather than written as JSON null; callers who need that must wrap the
    // adapter with nullSafe.
    if (bookmark == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, bookmark.id)
    writer.name("name")
    stringAdapter.toJson(writer, bookmark.name)
    writer.name("state")
    nullableLongAdapter.toJson(writer, bookmark.state)
    writer.name("stickerCount")
    longAdapter.toJson(writer, bookmark.stickerCount)
    writer.name("subscribeCount")
    longAdapter.toJson(writer, bookmark.subscribeCount)
    writer.name("authorInfo")
    nullableOnlineBookmarkAuthorInfoAdapter.toJson(writer, bookmark.authorInfo)
    writer.name("allowSearch")
    nullableLongAdapter.toJson(writer, bookmark.allowSearch)
    writer.name("createTime")
    nullableLongAdapter.toJson(writer, bookmark.createTime)
    writer.name("updateTime")
    nullableLongAdapter.toJson(writer, bookmark.updateTime)
    writer.name("previews")
    listOfOnlineBookmarkStickerAdapter.toJson(writer, bookmark.previews)
    writer.name("shortId")
    nullableStringAdapter.toJson(writer, bookmark.shortId)
    writer.name("subscribeStatus")
    intAdapter.toJson(writer, bookmark.subscribeStatus)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<OnlineBookmark>? = null
}
