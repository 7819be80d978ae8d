/*
 * One Robolectric test feeds a JSON string to OnlineStickerAdapter().fromJson. It checks the id,
 * the three counts, the valid flag and the aiTags list. The nested "other" object is only there to
 * be read past, since no assertion looks at it.
 */
package com.bratelio.sticker.moudle.search.tag.tab.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hand-written reader fills the counts, validity and AI tags; unknown keys are skipped. */
@RunWith(RobolectricTestRunner::class)
class OnlineStickerAdapterTest {

    @Test
    fun readsCountsValidityAndAiTags() {
        // fromJson returns a nullable result, and !! fails the test if parsing gives null.
        val sticker = OnlineStickerAdapter().fromJson(
            """{"id":"s1","lCount":5,"dCount":7,"rCount":1,"valid":true,"aiTags":["cat","happy"],"other":{"x":1}}"""
        )!!
        assertEquals("s1", sticker.id)
        assertEquals(5L, sticker.getlCount())
        assertEquals(7L, sticker.getdCount())
        assertEquals(1L, sticker.getrCount())
        assertTrue(sticker.isValid)
        assertEquals(listOf("cat", "happy"), sticker.aiTags)
    }
}
