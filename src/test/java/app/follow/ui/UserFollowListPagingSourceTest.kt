/*
 * Calls UserFollowListPagingSource.load directly with a refresh of up to 30 items from a null key
 * and checks the LoadResult. It loads the followers of u_mia and the users u_sam follows, and
 * expects an Error after Firebase sign-out. Results are compared as sets, so row order is not
 * checked.
 */
package app.follow.ui

import androidx.paging.PagingSource
import app.sticker.api.ApiTestSetup
import app.sticker.api.UserFollowRepository
import com.bratelio.sticker.data.api.http.UserFollow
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

/** Followers / following lists: a page from the server; a short page ends paging. */
@RunWith(RobolectricTestRunner::class)
class UserFollowListPagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    /**
     * runBlocking is needed because load is a suspend function. Each call builds a new source and
     * repository.
     */
    private fun load(userId: String, following: Boolean): PagingSource.LoadResult<String, UserFollow> = runBlocking {
        UserFollowListPagingSource(userId, following, UserFollowRepository())
            .load(PagingSource.LoadParams.Refresh(null, 30, false))
    }

    @Test
    fun followersAndFollowingPages() {
        // The cast to Page fails the test if the load returns an Error.
        val followers = load("u_mia", false) as PagingSource.LoadResult.Page
        assertEquals(setOf("u_ana", "u_sam"), followers.data.map { it.id }.toSet())
        // A null nextKey tells the pager no further page exists.
        assertNull(followers.nextKey)
        // true asks for the users u_sam follows, rather than the users following u_sam.
        val following = load("u_sam", true) as PagingSource.LoadResult.Page
        assertEquals(setOf("Mia Draws", "Ana Pixel"), following.data.map { it.name }.toSet())
    }

    @Test
    fun signedOutLoadIsAnError() {
        // Signing out changes the shared FirebaseAuth instance for the rest of the process.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        assertTrue(load("u_mia", false) is PagingSource.LoadResult.Error)
    }
}
