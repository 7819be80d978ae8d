/*
 * Loads a refresh page of meme templates through MemePagingSource, which records its progress on
 * the MemeViewModel it is given. Five items come back: the fifth carries tp6 as its pair, the
 * first item's material is text, and the next key is GalleryAdapter(2).
 */
package meme

import androidx.paging.PagingSource
import app.sticker.api.ApiTestSetup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** Meme templates: the item shown fifth takes the following template as its pair, which is not shown itself. */
@RunWith(RobolectricTestRunner::class)
class MemePagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun fifthItemTakesTheNextAsItsPair() {
        val viewModel = MemeViewModel()
        val page = runBlocking {
            MemePagingSource(viewModel).load(PagingSource.LoadParams.Refresh(null, 18, false))
        } as PagingSource.LoadResult.Page

        assertEquals(5, page.data.size)
        assertEquals("tp6", page.data[4].next?.onlineSticker?.id)
        assertEquals("text", page.data[0].material.material)
        // The source leaves the view model with page 5 and no pending lastItem.
        assertEquals(5, viewModel.page)
        assertNull(viewModel.lastItem)
        assertEquals(GalleryAdapter(2), page.nextKey)
    }
}
