/*
 * Runs ObteniaPagingSource over an ObteniaRepository built with a selected style and checks the
 * single page it returns: 37 entries, the selected style first, no hidden style, and no next key.
 * When the selected style is itself hidden, it is still left out rather than moved to the front.
 */
package obtenia

import androidx.paging.PagingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class ObteniaPagingSourceTest {

    /**
     * Plain JVM tests with no Robolectric runner or server rule; load blocks on the suspend call.
     */
    private fun load(selected: Int?): PagingSource.LoadResult.Page<String, ObteniaListEntity> = runBlocking {
        ObteniaPagingSource(ObteniaRepository(selected))
            .load(PagingSource.LoadParams.Refresh(null, 18, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun selectedStyleComesFirstAndHiddenStylesAreLeftOut() {
        val page = load(5)

        assertEquals(37, page.data.size)
        assertEquals(5, page.data[0].style)
        assertFalse(page.data.any { it.style in setOf(1, 2, 7, 10, 13, 17, 18, 20, 22, 35) })
        assertNull(page.nextKey)
    }

    @Test
    fun hiddenSelectedStyleIsNotAdded() {
        val page = load(7)

        assertEquals(37, page.data.size)
        assertFalse(page.data.any { it.style == 7 })
    }
}
