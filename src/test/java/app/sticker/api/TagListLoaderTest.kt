/*
 * Checks that TagListLoader ends the "all" tag list after a short page. load turns the
 * callback-based loadTagList into a blocking call with a latch: onLoad records hasMore and the
 * data, while onFail only releases the latch, so a failure leaves no answer.
 */
package app.sticker.api

import ads.callback.ListCallback
import com.bratelio.sticker.pojo.OnlineTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A short page ends the tag list: the next non-reset load answers empty without a request. */
@RunWith(RobolectricTestRunner::class)
class TagListLoaderTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun load(reset: Boolean): Pair<Boolean, List<OnlineTag>> {
        val done = CountDownLatch(1)
        var answer: Pair<Boolean, List<OnlineTag>>? = null
        TagListLoader.loadTagList("all", reset, false, object : ListCallback<OnlineTag> {
            override fun onLoad(forceRefresh: Boolean, hasMore: Boolean, allData: List<OnlineTag>) {
                answer = hasMore to allData; done.countDown()
            }
            override fun onFail(page: List<OnlineTag>, reason: String?) = done.countDown()
            override fun onRefresh(page: List<OnlineTag>) {}
        })
        // await returns false after 10 seconds, failing here instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // After onFail the answer is still null and this throws.
        return answer!!
    }

    @Test
    fun shortPageMarksTheEnd() {
        val (hasMore, tags) = load(true)
        assertFalse(hasMore)
        // Ten tags together with hasMore false form the short page that ends the list.
        assertEquals(10, tags.size)
        assertTrue(tags.all { it.name.isNotEmpty() && it.imageUrl.startsWith(api.url()) })
        // the loader stores the end cursor right after onLoad returns, on the request thread
        Thread.sleep(1000)
        // With reset false, the loader answers from the stored end: no more data and an empty
        // list.
        assertEquals(false to emptyList<OnlineTag>(), load(false))
    }
}
