/*
 * Checks that the adapter built on a plain Moshi instance reads "num" and "style", skips keys it
 * does not know, and throws JsonDataException when a key is absent.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class DraraTixRequestConfigJsonAdapterTest {
    private val adapter = DraraTixRequestConfigJsonAdapter(Moshi.Builder().build())

    @Test
    fun readsBothKeysAndSkipsOthers() {
        // The unknown "x":"y" pair sits between the two keys, so reading must carry on past it.
        assertEquals(DraraTixRequestConfig(2, 1), adapter.fromJson("""{"num":2,"x":"y","style":1}"""))
    }

    @Test(expected = JsonDataException::class)
    fun missingKeyFails() {
        adapter.fromJson("""{"num":2}""")
    }
}
