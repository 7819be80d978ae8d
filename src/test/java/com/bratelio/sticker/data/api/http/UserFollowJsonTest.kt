/*
 * Checks the Moshi adapter for UserFollow: an optional field that is an explicit null and one left
 * out both come back as null, while a JSON object with no id fails with JsonDataException.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UserFollowJsonTest {
    private val adapter = Moshi.Builder().build().adapter(UserFollow::class.java)

    @Test
    fun optionalFieldsMayBeNullButIdIsRequired() {
        val user = adapter.fromJson("""{"id":"u1","name":"Ann","desc":null}""")!!
        assertEquals(UserFollow("u1", "Ann", null, null), user)
        try {
            adapter.fromJson("""{"name":"Ann"}""")
            // Reached only if parsing succeeds; an AssertionError is not a JsonDataException, so
            // the catch lets it fail the test.
            throw AssertionError("a follow row without id must not parse")
        } catch (e: JsonDataException) {
            assertNull(null)
        }
    }
}
