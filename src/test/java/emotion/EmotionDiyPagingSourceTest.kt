/*
 * Loads one refresh page of emotion templates from the local API server through
 * EmotionDiyPagingSource, then checks the item count, the cursors passed to its callback and the
 * repository's page counter. The server returns 6 items, fewer than the 50 asked for, so the
 * callback receives a single null cursor.
 */
package emotion

import androidx.paging.PagingSource
import app.sticker.api.ApiTestSetup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** Emotion sticker templates: one page from the server; under 50 items reports no further cursor. */
@RunWith(RobolectricTestRunner::class)
class EmotionDiyPagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun templatesLoadAndNoCursorIsReported() {
        val cursors = mutableListOf<String?>()
        val repository = EmotionRepository()
        val page = runBlocking {
            EmotionDiyPagingSource(repository, null) { cursors.add(it) }
                .load(PagingSource.LoadParams.Refresh(null, 50, false))
        } as PagingSource.LoadResult.Page

        assertEquals(6, page.data.size)
        assertEquals(listOf<String?>(null), cursors)
        // After one load the repository's page counter stands at 2.
        assertEquals(2, repository.page)
    }
}
