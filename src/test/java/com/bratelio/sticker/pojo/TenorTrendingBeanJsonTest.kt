/*
 * Parses Tenor trending JSON with a plain Moshi adapter and checks that unknown keys, missing keys
 * and null list entries all parse.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TenorTrendingBeanJsonTest {
    private val adapter = Moshi.Builder().build().adapter(TenorTrendingBean::class.java)

    @Test
    fun absentKeysAndNullTagsStillParse() {
        // The media_formats key fills the media property, and the unknown key is skipped.
        val bean = adapter.fromJson(
            """{"results":[{"id":"7","tags":["cat",null],"media_formats":{"gif":{"url":"u.gif","dims":[2,3]}},"unknown":1},
               {"title":"only a title"}],"next":"12"}"""
        )!!
        assertEquals("12", bean.next)
        assertEquals(listOf("cat", null), bean.results!![0].tags)
        assertEquals("u.gif", bean.results!![0].media!!.gif!!.url)
        assertNull(bean.results!![1].id)
        assertNull(adapter.fromJson("{}")!!.results)
    }
}
