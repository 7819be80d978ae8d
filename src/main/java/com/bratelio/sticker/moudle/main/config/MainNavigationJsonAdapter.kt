/*
 * Converts MainNavigation to and from a JSON object with the keys name, hotStyle and hidden, using
 * a Moshi adapter for each value type. While reading, the fields are collected in local variables,
 * and a bit mask records which parameters that have defaults were present. Then either the primary
 * constructor is called, or a cached synthetic defaults constructor is called so that absent
 * fields get their declared defaults. Writing always emits all three keys.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MainNavigationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MainNavigation>() {
    /**
     * selectName returns the index of the matching name here (0, 1 or 2) and returns -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "hotStyle", "hidden")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "hotStyle")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hidden")

    /**
     * This holds the defaults constructor after the first reflective lookup; volatile makes the
     * stored reference visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MainNavigation>? = null

    override fun fromJson(reader: JsonReader): MainNavigation {
        var name: String? = null
        // The 0 is only a placeholder: when hotStyle is absent, its mask bit stays set and the
        // defaults constructor uses the declared default.
        var hotStyle: Int? = 0
        var hidden: Boolean? = null
        // Bit 1 stands for hotStyle and bit 2 for hidden, and a set bit makes the defaults
        // constructor use that default, so reading a key clears its bit; for example, reading only
        // hidden gives -1 and ~4, which is 0xfffffffb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    val hotStyleNonNull = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hotStyle", "hotStyle", reader)
                    hotStyle = hotStyleNonNull
                    mask0 = mask0 and 0xfffffffdu.toInt()
                }
                2 -> {
                    // hidden accepts JSON null, so unlike name and hotStyle it gets no null check.
                    hidden = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbu.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 has both bit 1 and bit 2 cleared, which means hotStyle and hidden were both
        // read and no defaults are needed.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            val nameNonNull = name ?: throw Util.missingProperty("name", "name", reader)
            return MainNavigation(
                name = nameNonNull,
                hotStyle = hotStyle!!,
                hidden = hidden
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MainNavigation> =
                this.constructorRef ?:
                MainNavigation::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            val nameNonNull = name ?: throw Util.missingProperty("name", "name", reader)
            // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter; name has no
            // default, so a missing name fails with missingProperty in both branches.
            return localConstructor.newInstance(nameNonNull, hotStyle, hidden, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MainNavigation?) {
        if (value_ == null) {
            // Null is rejected here, so callers needing nullable output must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("hotStyle")
        intAdapter.toJson(writer, value_.hotStyle)
        writer.name("hidden")
        booleanAdapter.toJson(writer, value_.hidden)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MainNavigation").append(')')
    }
}
