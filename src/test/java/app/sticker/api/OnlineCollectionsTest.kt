/*
 * Exercises BookmarkApiHelper and the bookmark model against the local API server. signIn sets a
 * UserCenter user and idles the main looper, and info loads a bookmark as a blocking call. The
 * tests cover subscribing and the server's count, creating a collection with and without a user,
 * and adding and removing stickers, including an empty list and another user's collection.
 */
package app.sticker.api

import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Online collections against the local API server: subscribe, create, add and remove stickers. */
@RunWith(RobolectricTestRunner::class)
class OnlineCollectionsTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun signIn() {
        UserCenter.getInstance().setUser(true, User().apply { id = "u_me"; name = "Me" })
        // Lets main-thread observers of the user change run before the first request.
        ShadowLooper.idleMainLooper()
    }

    private fun info(id: String) = runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo(id) }

    @Test
    fun subscribeMarksLocallyAndCountsOnTheServer() {
        signIn()
        val bookmark = info("b2")!!
        assertFalse(bookmark.isSubscribed())
        bookmark.subscribe(null)
        // the local flag is set at once, before the request answers
        assertTrue(bookmark.isSubscribed())
        // Polls up to 100 times at 50 ms, about 5 seconds, until the server count reads 6; if it
        // never does, the assertion reports the last count read.
        var count = 0L
        for (i in 0 until 100) {
            count = info("b2")!!.subscribeCount
            if (count == 6L) break
            Thread.sleep(50)
        }
        assertEquals(6L, count)
        bookmark.unsubscribe(null)
        assertFalse(bookmark.isSubscribed())
    }

    @Test
    fun signedOutUserCannotCreateACollection() {
        assertNull(runBlocking { BookmarkApiHelper.createBookmark("mine1", "Mine") })
    }

    @Test
    fun addAndRemoveStickersOfOwnCollection() = runBlocking {
        signIn()
        assertNotNull(BookmarkApiHelper.createBookmark("mine1", "Mine"))
        assertTrue(BookmarkApiHelper.addStickers("mine1", listOf("s01", "s02", "s03")))
        assertEquals(3L, info("mine1")!!.stickerCount)
        assertTrue(BookmarkApiHelper.deleteStickers("mine1", listOf("s02")))
        val after = info("mine1")!!
        // The remaining stickers keep their order once s02 is gone.
        assertEquals(listOf("s01", "s03"), after.previews.map { it.id })
        // nothing to send: no request, false
        assertFalse(BookmarkApiHelper.addStickers("mine1", emptyList()))
        // another user's collection is refused
        assertFalse(BookmarkApiHelper.addStickers("b1", listOf("s02")))
    }
}
