/*
 * Pages through u_mia's followers one at a time against the local API server, using the last
 * follower's id as the after cursor. It then checks whom u_sam follows by display name.
 */
package app.sticker.api

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** Followers and following of a user, a page at a time, from the API server. */
@RunWith(RobolectricTestRunner::class)
class UserFollowRepositoryTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun followersPageByTheAfterCursor() = runBlocking {
        val repo = UserFollowRepository()
        val first = repo.userFollowers("u_mia", null, 1).toList().single()!!
        assertEquals(1, first.size)
        // The cursor is the id of the first page's last follower, so this page must hold the other
        // follower.
        val second = repo.userFollowers("u_mia", first.last().id, 1).toList().single()!!
        assertEquals(1, second.size)
        // Both ids must appear. The pages are compared as a set, so their order is free but a
        // repeated follower would fail.
        assertEquals(setOf("u_ana", "u_sam"), (first + second).map { it.id }.toSet())
        assertEquals(setOf("Mia Draws", "Ana Pixel"), repo.userFollowing("u_sam", null, 10).toList().single()!!.map { it.name }.toSet())
    }
}
