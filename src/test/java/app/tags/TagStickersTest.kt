/*
 * Loads stickers by tag through the paging sources over TagsRepository against the local API
 * server, one load call at a time. The tag source keys pages by the last sticker id and ends with
 * an empty page and a null key. The AI-tag source keys pages by number and gives an empty last
 * page for an unknown tag. getStickers4Tags returns stickers that carry any of the given tags.
 * Each call runs through await, which keeps the main looper turning while the test thread waits.
 */
package app.tags

import android.os.Looper
import androidx.paging.PagingSource
import app.search.SearchTestEnv
import app.sticker.footer.MultiTagStickerViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule

/** Stickers by tag and AI-tag stickers: the tag paging sources over TagsRepository. */
@RunWith(RobolectricTestRunner::class)
class TagStickersTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        SearchTestEnv.install()
    }

    /**
     * Starts the block on the unconfined dispatcher and polls every 10 ms for up to ten seconds.
     * It idles the main looper on each pass, so work posted there can finish while the test thread
     * waits. A timeout fails with "timed out".
     */
    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.Unconfined).async { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // getCompleted is experimental coroutine API, hence the suppression; it rethrows the
        // block's exception if the job failed.
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Casts a load result to a Page; an error or invalid result fails here with
     * ClassCastException.
     */
    private fun page(r: PagingSource.LoadResult<*, OnlineSticker>) = r as PagingSource.LoadResult.Page<*, OnlineSticker>

    @Test
    fun tagStickersPageByTheLastStickerIdUntilEmpty() {
        val source = TabsStickersPagingSource("cat", MultiTagStickerViewModel(), TagsRepository)
        // A refresh with no key and a load size of 18 asks for the first page.
        val first = page(await { source.load(PagingSource.LoadParams.Refresh(null, 18, false)) })
        assertTrue(first.data.isNotEmpty())
        assertTrue(first.data.all { s -> s.tags.orEmpty().contains("cat") })
        // The next key is the id of the page's last sticker.
        assertEquals(first.data.last().id, first.nextKey)

        val next = page(await { source.load(PagingSource.LoadParams.Append(first.nextKey as String, 18, false)) })
        // Appending after that id returns no data, and the null next key ends paging.
        assertTrue(next.data.isEmpty())
        assertNull(next.nextKey)
    }

    @Test
    fun aiTagSearchPagesByNumberAndUnknownTagGivesEmptyLastPage() {
        val vm = MultiTagStickerViewModel()
        val first = page(await { AiTagSearchPagingSource("dog", vm, TagsRepository).load(PagingSource.LoadParams.Refresh(null, 18, false)) })
        assertTrue(first.data.isNotEmpty())
        // After the first numbered page the next key is 2.
        assertEquals(2, first.nextKey)

        val none = page(await { AiTagSearchPagingSource("no-such-tag", vm, TagsRepository).load(PagingSource.LoadParams.Refresh(null, 18, false)) })
        assertTrue(none.data.isEmpty())
        assertNull(none.nextKey)
    }

    @Test
    fun multiTagStickersMatchAnyOfTheTags() {
        // "sad" is given twice; the check only requires each result to carry one of the two tags.
        val list = await { TagsRepository.getStickers4Tags(1, arrayListOf("sad", "party", "sad")).first() }
        assertTrue(list.isNotEmpty())
        assertTrue(list.all { s -> s.tags.orEmpty().any { it == "sad" || it == "party" } })
    }
}
