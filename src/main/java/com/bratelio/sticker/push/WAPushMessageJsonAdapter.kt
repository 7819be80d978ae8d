/*
 * Reads and writes WAPushMessage as a JSON object through Moshi. fromJson walks the keys, sends
 * each matched key to an int, string, nullable string or string list adapter, and holds the
 * results in nullable locals until endObject, then builds the message. style, title, body,
 * deeplink and label must be present and non-null, while thumb and buttonText may be absent or
 * null. thumbUri is not in the name table, so it is never read or written, and a decoded message
 * always has null there.
 */
package com.bratelio.sticker.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WAPushMessageJsonAdapter(moshi: Moshi) : JsonAdapter<WAPushMessage>() {

    /**
     * The index order here must match the when branches in fromJson, with style at 0 and
     * buttonText at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "style", "title", "body",
        "deeplink", "label", "thumb",
        "buttonText"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "style"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "title"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "thumb"
    )

    /**
     * The adapter is built from a parameterized List<String> type so that each array element is
     * decoded as a string.
     */
    private val listAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "buttonText"
    )

    override fun fromJson(reader: JsonReader): WAPushMessage {
        var style: Int? = null
        var title: String? = null
        var body: String? = null
        var deeplink: String? = null
        var label: String? = null
        var thumb: String? = null
        var buttonText: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required field can fail in two ways: an explicit null throws unexpectedNull
                // at once, and a missing key throws missingProperty when the message is built.
                0 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "style", "style", reader
                )

                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )

                2 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "body", "body", reader
                )

                3 -> deeplink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deeplink", "deeplink", reader
                )

                4 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "label", "label", reader
                )

                // Nulls pass through unchanged here, which matches the constructor defaults for
                // thumb and buttonText.
                5 -> thumb = nullableStringAdapter.fromJson(reader)

                6 -> buttonText = listAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and then skipValue drop both halves of an unknown pair, so the loop
                    // stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"style":1,"title":"t","body":"b","deeplink":"d"} throws missingProperty
        // for label, even though every value that is present is valid.
        return WAPushMessage(
            style = style ?: throw Util.missingProperty("style", "style", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            deeplink = deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            thumb = thumb,
            buttonText = buttonText
        )
    }

    override fun toJson(writer: JsonWriter, value: WAPushMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        intAdapter.toJson(writer, value.style)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value.deeplink)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("thumb")
        nullableStringAdapter.toJson(writer, value.thumb)
        writer.name("buttonText")
        listAdapter.toJson(writer, value.buttonText)
        writer.endObject()
    }

    /**
     * 35 is the length of the result: 21 for the prefix, 13 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WAPushMessage").append(')')
    }
}
