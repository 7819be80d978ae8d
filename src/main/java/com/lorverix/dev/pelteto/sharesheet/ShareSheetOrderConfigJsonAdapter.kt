/*
 * Moshi adapter that reads and writes ShareSheetOrderConfig as an object with a single keys field.
 * fromJson uses a bit mask to record whether keys appeared. It builds the config directly when
 * keys is present and otherwise goes through the defaults constructor, so the built-in list
 * applies. toJson always writes keys.
 */
package com.lorverix.dev.pelteto.sharesheet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ShareSheetOrderConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShareSheetOrderConfig>() {
    /**
     * selectName returns index 0 for keys and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "keys",
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "keys",
    )

    /**
     * Lazily cached constructor; it is volatile so other threads see it, and a race only looks it
     * up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ShareSheetOrderConfig>? = null

    override fun fromJson(reader: JsonReader): ShareSheetOrderConfig {
        var localKeys0: List<String>? = null
        // All bits start set; bit 0 is cleared once keys is read, so a cleared bit means the value
        // was supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unbox nullable value.
                    localKeys0 = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("keys", "keys", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 0 ever changes, so 0xfffffffe means keys was present: {"keys":["FB"]} ends here
        // with keys = [FB], while {} keeps the mask at -1 and takes the other branch.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ShareSheetOrderConfig(
                keys = localKeys0 as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?:
            ShareSheetOrderConfig::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            // A mask of -1 still has bit 0 set, which tells the synthetic constructor to ignore
            // the null list and use the default; the trailing null fills the marker parameter.
            localConstructorRef.newInstance(
                localKeys0,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareSheetOrderConfig?) {
        if (value_ == null) {
            // A null config is rejected here; wrapping the adapter with nullSafe writes JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keys")
        listOfStringAdapter.toJson(writer, value_.keys)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ShareSheetOrderConfig").append(')')
    }
}
