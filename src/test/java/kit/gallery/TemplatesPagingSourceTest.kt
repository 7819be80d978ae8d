/*
 * Loads one refresh page of 18 from TemplatesPagingSource against the local server and expects six
 * templates, tp1 first, with no next key. A second test signs the user out of Firebase auth first
 * and expects an Error result instead of a page.
 */
package kit.gallery

import androidx.paging.PagingSource
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** Kit centre's template tab: templates from the server, most used first; a short page ends paging. */
@RunWith(RobolectricTestRunner::class)
class TemplatesPagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    /**
     * Each call builds a fresh source and blocks on its suspend load, so every call asks for the
     * first page.
     */
    private fun load(): PagingSource.LoadResult<String, OnlineSticker> = runBlocking {
        TemplatesPagingSource().load(PagingSource.LoadParams.Refresh(null, 18, false))
    }

    @Test
    fun templatesLoadMostUsedFirst() {
        val page = load() as PagingSource.LoadResult.Page
        assertEquals(6, page.data.size)
        assertEquals("tp1", page.data[0].id)
        // Six items is short of the 18 requested, so the page offers no next key and paging ends.
        assertNull(page.nextKey)
    }

    @Test
    fun signedOutLoadIsAnError() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        assertTrue(load() is PagingSource.LoadResult.Error)
    }
}
