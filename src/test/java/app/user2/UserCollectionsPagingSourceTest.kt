package app.user2

import androidx.paging.PagingSource
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** A user's profile "Collections" tab: that user's bookmarks from the server, in one page. */
@RunWith(RobolectricTestRunner::class)
class UserCollectionsPagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun load(viewModel: UserCollectionsViewModel, userId: String): PagingSource.LoadResult<String, OnlineBookmark> =
        runBlocking {
            UserCollectionsPagingSource(userId, UserCollectionsRepository(), viewModel)
                .load(PagingSource.LoadParams.Refresh(null, 18, false))
        }

    @Test
    fun userBookmarksInOnePage() {
        val viewModel = UserCollectionsViewModel()
        val page = load(viewModel, "u_mia") as PagingSource.LoadResult.Page
        assertEquals(listOf("b1"), page.data.map { it.id })
        assertTrue(page.data[0].previews.isNotEmpty())
        assertEquals(null, page.nextKey)
        assertFalse(viewModel.loadingState.value)
    }

    @Test
    fun signedOutLoadIsAnError() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        assertTrue(load(UserCollectionsViewModel(), "u_mia") is PagingSource.LoadResult.Error)
    }

    @Test
    fun failedLoadStopsTheSpinner() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        val viewModel = UserCollectionsViewModel()
        load(viewModel, "u_mia")
        assertFalse(viewModel.loadingState.value)
    }
}
