/*
 * Reads and writes TenorSearchSuggestion as a JSON object with one key. fromJson keeps only the
 * results key and skips every other key together with its value. toJson always writes results
 * through the same list-of-String adapter.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TenorSearchSuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<TenorSearchSuggestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * Elements are read as strings, so a number such as 5 becomes "5", while an object or array
     * element fails the read.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "results")

    /**
     * 43 equals 21 for the prefix plus 21 for the class name plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TenorSearchSuggestion").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorSearchSuggestion {
        var results: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(this@TenorSearchSuggestionJsonAdapter.options)) {
            // A repeated results key overwrites the earlier list, so the last one read wins.
            0 -> results = this@TenorSearchSuggestionJsonAdapter.nullableListOfStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // A missing results key gives an object whose results is null, not an empty list.
        return TenorSearchSuggestion(results = results)
    }

    override fun toJson(writer: JsonWriter, value_: TenorSearchSuggestion?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        this@TenorSearchSuggestionJsonAdapter.nullableListOfStringAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
