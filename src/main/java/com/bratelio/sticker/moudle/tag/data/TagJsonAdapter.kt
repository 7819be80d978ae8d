/*
 * Converts Tag objects to and from JSON with Moshi, mapping the JSON keys in options to Tag's
 * properties. fromJson reads keys one by one through per-type delegate adapters and keeps a bit
 * mask of which of the four optional keys appeared. That mask decides whether fromJson calls Tag's
 * constructor directly or calls its Kotlin defaults constructor through reflection. toJson writes
 * all seven keys with the same delegates, using the key names fromJson reads.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
    /**
     * The order here is what selectName returns in fromJson, from 0 for imagUrl to 6 for
     * childTags, and these key spellings differ from Tag's property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "imagUrl", "text", "tag", "backgroudcolor", "isSuperTag", "bigImageUrl", "childTags"
    )
    /**
     * The three required string properties share this adapter, and fromJson turns a null result
     * from it into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "imagUrl")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "backgroudcolor")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSuperTag")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "childTags"
        )

    /**
     * The reflective lookup of the defaults constructor is cached after first use, and threads
     * that race here each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Tag>? = null

    override fun fromJson(reader: JsonReader): Tag {
        reader.beginObject()
        // Bits cleared here mark optional properties that were present in the JSON.
        var mask0 = -1
        var imagUrl: String? = null
        var text: String? = null
        var tag: String? = null
        var backgroudcolor: String? = null
        var isSuperTag: Boolean? = null
        var bigImageUrl: String? = null
        var childTags: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once, but a missing key is only reported
                // after the whole object has been read.
                0 -> imagUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("imagUrl", "imagUrl", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
                2 -> tag = stringAdapter.fromJson(reader) ?: throw unexpectedNull("tag", "tag", reader)
                3 -> {
                    backgroudcolor = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces Tag's default instead of falling back to it.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    isSuperTag = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    bigImageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    childTags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()

        // 0xffffff87 is -1 with bits 3 to 6 (0x78) cleared, which means all four optional keys
        // were seen, so the plain constructor is enough.
        if (mask0 == 0xffffff87.toInt()) {
            return Tag(
                imageUrl = imagUrl ?: throw missingProperty("imagUrl", "imagUrl", reader),
                text = text ?: throw missingProperty("text", "text", reader),
                tag = tag ?: throw missingProperty("tag", "tag", reader),
                backgroundColor = backgroudcolor,
                isSuperTag = isSuperTag,
                bigImageUrl = bigImageUrl,
                childTags = childTags
            )
        }

        // Some optional properties were absent: use the defaults constructor so Tag's default values apply.
        val localConstructor: Constructor<Tag> = this.constructorRef
            ?: Tag::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, JSON with only imagUrl, text, tag and childTags leaves mask0 at 0xffffffbf,
        // so bits 3, 4 and 5 stay set and Tag's defaults apply to backgroundColor, isSuperTag and
        // bigImageUrl. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            imagUrl ?: throw missingProperty("imagUrl", "imagUrl", reader),
            text ?: throw missingProperty("text", "text", reader),
            tag ?: throw missingProperty("tag", "tag", reader),
            backgroudcolor,
            isSuperTag,
            bigImageUrl,
            childTags,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imagUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        // Optional properties are written even when null, and the writer's serializeNulls setting
        // decides whether a null value is emitted.
        writer.name("backgroudcolor")
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("isSuperTag")
        nullableBooleanAdapter.toJson(writer, value_.isSuperTag)
        writer.name("bigImageUrl")
        nullableStringAdapter.toJson(writer, value_.bigImageUrl)
        writer.name("childTags")
        nullableListOfStringAdapter.toJson(writer, value_.childTags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Tag)"
}
