/*
 * Drives PgcListViewModel against the local server and records every list its artists flow emits.
 * collect appends each emission to pages, and await idles the Robolectric main looper until the
 * wanted number has arrived. One test pages until an empty result and then loads once more. The
 * other reports the first artist and checks that a refresh leaves that artist out.
 */
package pgc.vm

import android.os.Looper
import app.search.SearchTestEnv
import com.bratelio.sticker.pojo.SearchArtistEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import sticker.helper.UserFollowHelper

/** Browse artists: the artist page's view model pages the suggested creators. */
@RunWith(RobolectricTestRunner::class)
class PgcListViewModelTest {
    @get:Rule
    val api = LocalApiServerRule()

    private val pages = mutableListOf<List<SearchArtistEntity>?>()

    @Before
    fun setUp() {
        SearchTestEnv.install()
    }

    private fun collect(vm: PgcListViewModel) {
        // Dispatchers.Unconfined runs the collector on whichever thread emits, so each emission
        // lands in pages without extra scheduling.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.artists.collect { pages.add(it) } }
    }

    private fun await(count: Int) {
        // Allows 10 s in total. Each round idles the main looper and sleeps 10 ms so background
        // requests can post their results, and past the limit check throws IllegalStateException
        // "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (pages.size < count) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun refreshLoadsArtistsThenLoadMoreEndsWithAnEmptyPage() {
        val vm = PgcListViewModel()
        collect(vm)
        vm.fetchArtists(true)
        await(1)
        // A refresh loads the first page of suggested creators, which must not be empty.
        assertTrue(pages[0]!!.isNotEmpty())

        vm.fetchArtists(false)
        await(2)
        assertTrue(pages[1].isNullOrEmpty())
        // the empty page cleared the cursor, so a further load-more asks for nothing
        vm.fetchArtists(false)
        await(3)
        // The third emission is an empty list, not null, unlike the second, where either passes.
        assertEquals(emptyList<SearchArtistEntity>(), pages[2])
    }

    @Test
    fun reportedArtistsAreLeftOut() {
        val vm = PgcListViewModel()
        collect(vm)
        vm.fetchArtists(true)
        await(1)
        val hidden = pages[0]!!.first().id
        // Marks the first artist as reported, so the refresh below must leave that id out.
        UserFollowHelper.addReportedUser(hidden)

        vm.fetchArtists(true)
        await(2)
        assertTrue(pages[1]!!.none { it.id == hidden })
    }
}
