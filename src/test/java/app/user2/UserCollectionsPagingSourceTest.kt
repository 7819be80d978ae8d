/*
 * Tests UserCollectionsPagingSource against a local API server rule, loading a given user's
 * bookmarks through UserCollectionsRepository and reporting progress to a
 * UserCollectionsViewModel. Each load test builds a fresh source and drives it synchronously with
 * runBlocking. It first loads with a Refresh and a null key, then, where more data exists, with an
 * Append keyed by the previous page's nextKey. Signing out through FirebaseAuth turns a load into
 * an Error result, and both a success and a failure are checked to leave the view model's loading
 * flag false. A last test lays out FooterComposeAdapter in a real RecyclerView to check that its
 * first row is measured with content.
 */
package app.user2

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.ApiTestSetup
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** A user's profile "Collections" tab: that user's bookmarks from the server, page by page. */
@RunWith(RobolectricTestRunner::class)
class UserCollectionsPagingSourceTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    /**
     * Runs one first-page load synchronously: the null key asks for the start, 18 is the requested
     * load size and false turns placeholders off.
     */
    private fun load(viewModel: UserCollectionsViewModel, userId: String): PagingSource.LoadResult<String, OnlineBookmark> =
        runBlocking {
            UserCollectionsPagingSource(userId, UserCollectionsRepository(), viewModel)
                .load(PagingSource.LoadParams.Refresh(null, 18, false))
        }

    @Test
    fun moreThanOnePageOfBookmarksLoadsThemAll() {
        // Twenty bookmarks by u_leo, more than the 18 asked for per load, so the first page has to
        // report a next key.
        for (i in 1..20) api.put("bookmarks", JsonObject().apply {
            addProperty("id", "b_leo$i"); addProperty("name", "Leo $i"); addProperty("author", "u_leo")
            add("stickers", JsonArray().apply { add("s01") })
        })
        val source = UserCollectionsPagingSource("u_leo", UserCollectionsRepository(), UserCollectionsViewModel())
        val first = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 18, false)) } as PagingSource.LoadResult.Page
        // The !! and the casts make the test fail if the first page ends the list or either load
        // returns anything but a Page.
        val next = runBlocking { source.load(PagingSource.LoadParams.Append(first.nextKey!!, 18, false)) } as PagingSource.LoadResult.Page
        assertEquals((1..20).map { "b_leo$it" }, (first.data + next.data).map { it.id })
        assertEquals(null, next.nextKey)
    }

    @Test
    fun userBookmarksInOnePage() {
        val viewModel = UserCollectionsViewModel()
        val page = load(viewModel, "u_mia") as PagingSource.LoadResult.Page
        // Relies on the server already holding exactly one bookmark, b1, by u_mia.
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

    @Test
    fun footerRowGetsItsContentOnTheFirstBind() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = FooterComposeAdapter("UserCollection")
        }
        activity.setContentView(list)
        // Exact measure and layout bind the first row at once; a zero height would mean it was
        // bound without content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(list.getChildAt(0).height > 0)
    }
}
