package com.bratelio.sticker.moudle.main.style.bookmark

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.content.ContentOpener
import app.sticker.api.ApiTestSetup
import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.style.sticker.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import server.LocalApiServerRule
import start.Launch
import start.Launch.waitUntil
import start.root
import start.texts
import java.time.Duration

/**
 * Online collection (job 54): opened as ContentOpener.openBookmark does, it shows the author and the collection's stickers
 * from the server; a `/b/<id>` link opens the compose collection page (BookmarkDetailActivity).
 */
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
    }

    private var page: ActivityController<BookmarkDetailActivity>? = null

    // Compose's frame dispatcher is shared by the run: close the page (the hidden share sheet's spinner stops) and let
    // the pending frame run.
    @After
    fun closePage() {
        page?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun openPage(intent: Intent): BookmarkDetailActivity {
        // The hidden share sheet spins a progress indicator: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(BookmarkDetailActivity::class.java, intent).setup().also { page = it }.get()
    }

    private fun click(activity: BookmarkDetailActivity, text: String) =
        root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
            .first { texts(listOf(it)) == listOf(text) }.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun linkShowsTheCollectionPageAndItsShareSheet() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://landing.example/b/b1")).setClass(app, FlashActivity::class.java)
        val activity = openPage(Launch.nextStarted(Launch.follow(link, StyleActivity::class.java))!!)
        // the bar names the collection and counts its four stickers
        waitUntil { "Best cats(4)" in texts(activity) }
        // the bottom panel's share opens the share sheet with the collection's author
        click(activity, app.getString(R.string.share_with_friend))
        waitUntil { "Mia Draws 4Stickers" in texts(activity) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun collectionWithoutStickersShowsTheBlankNotice() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        api.put("bookmarks", JsonObject().apply {
            addProperty("id", "b_none"); addProperty("name", "Nothing yet"); addProperty("author", "u_mia")
            add("stickers", JsonArray())
        })
        val activity = openPage(Intent(app, BookmarkDetailActivity::class.java).putExtra("id", "b_none"))
        waitUntil { "No Stickers in Nothing yet favorites yet" in texts(activity) }
    }
}
