/*
 * Reads and writes the push config JSON object, whose only known key is the delay in hours.
 * Reading walks every name, skips unknown ones, and clears bit 0 of a mask when the delay is seen.
 * The mask then picks between the plain constructor and Kotlin's default-argument constructor,
 * which is looked up once and cached. Writing always emits the one key and rejects a null value.
 */
package com.bratelio.sticker.push.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WaPushConfigEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaPushConfigEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("new_user_delay_hours")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "new_user_delay_hours")

  @Volatile
  private var constructorRef: Constructor<WaPushConfigEntity>? = null

  public override fun fromJson(reader: JsonReader): WaPushConfigEntity {
    var newUserDelayHours: Long? = 0L
    // All bits set means every field still needs its default, and bit 0 stands for the delay.
    var mask0: Int = 0.inv()
    reader.beginObject()
    while (reader.hasNext()) {
      val index = reader.selectName(options)
      when (index) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          continue
        }
      }
      // A JSON null for the delay throws instead of falling back to zero.
      newUserDelayHours = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new_user_delay_hours", "new_user_delay_hours", reader)
      mask0 = mask0 and 0xfffffffe.toInt()
    }
    reader.endObject()
    // Bit 0 cleared means the key was present, so no default is needed and the plain constructor
    // is enough.
    return if (mask0 == 0xfffffffe.toInt()) {
      WaPushConfigEntity(
          new_user_delay_hours = newUserDelayHours ?: 0L
      )
    } else {
      // The cache is volatile, so two threads racing here only look the constructor up twice.
      val constructorRef = this.constructorRef ?:
          WaPushConfigEntity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      constructorRef.newInstance(newUserDelayHours ?: 0L,
          mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: WaPushConfigEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("new_user_delay_hours")
    longAdapter.toJson(writer, value.new_user_delay_hours)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WaPushConfigEntity").append(')') }
}
