package com.bratelio.sticker.moudle.main.style.bookmark

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.content.ContentOpener
import app.sticker.api.ApiTestSetup
import app.sticker.api.BookmarkApiHelper
import com.style.sticker.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Online collection: opened as ContentOpener.openBookmark does, it shows the author and the collection's stickers from the server; following the author reaches it. */
@RunWith(RobolectricTestRunner::class)
class StyleBookmarkDetailActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun showsAuthorAndStickersOfTheCollection() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val bookmark = runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo("b1") }
        ContentOpener.openBookmark(app, bookmark, "test")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(StyleBookmarkDetailActivity::class.java, intent).setup().get()
        assertEquals("Mia Draws", activity.findViewById<TextView>(R.id.tv_bookmark_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)
        // the seed collection b1 holds four stickers (plus the list's footer)
        waitUntil { list.adapter!!.itemCount >= 4 }

        // Following the author reaches the server.
        activity.findViewById<TextView>(R.id.tvFollow).performClick()
        waitUntil { api.followers("u_mia") == 3L }
    }
}
