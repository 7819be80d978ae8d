/*
 * Searches Tenor GIFs for "cat" against the local API server in two calls and checks page sizes
 * and titles. The first call starts with no position and a limit of 3. The second passes back the
 * first page's next position to resume after it.
 */
package app.sticker.api

import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** GIF search through the Tenor client, paged by the "next" position. */
@RunWith(RobolectricTestRunner::class)
class TenorRepositoryTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun searchPagesByNext() = runBlocking {
        val repo = TenorRepository()
        val first = repo.search("cat", null, 3).single()
        assertEquals(3, first.results!!.size)
        // The next position comes back as the string "3" after three results, and is handed on
        // unchanged.
        assertEquals("3", first.next)
        val rest = repo.search("cat", first.next, 3).single()
        // One result remains after the first page, so the server holds four matches for "cat" in
        // all.
        assertEquals(1, rest.results!!.size)
        assertTrue((first.results!! + rest.results!!).all { it.title!!.contains("cat") })
    }
}
