/*
 * Opens BookmarkDetailActivity either through a "/b/b1" link followed from FlashActivity or
 * directly with an "id" extra, and reads its Compose content through the semantics tree. The local
 * API server supplies collection b1, and one test adds an empty collection with put() before
 * opening the page. openPage pauses the Choreographer and keeps the controller, so closePage can
 * tear the page down, unpause, and let the pending frame run. click finds the node whose only text
 * matches and invokes its OnClick action directly.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.style.sticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The compose collection page a `/b/<id>` link opens: the collection's name and stickers, its share sheet, the blank notice. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookmarkDetailActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * Kept so closePage can destroy the page; it stays null when a test never opened one.
     */
    private var page: ActivityController<BookmarkDetailActivity>? = null

    @Before
    fun setUp() = ApiTestSetup.install()

    // The hidden share sheet spins a progress indicator: frames come only as the clock moves, and the page is closed after.
    @After
    fun closePage() {
        // The ?. chain does nothing when no page was opened.
        page?.pause()?.stop()?.destroy()
        // Unpausing and then idling 100 ms lets the frame left pending run before the next test
        // starts.
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun openPage(intent: Intent): BookmarkDetailActivity {
        // The Choreographer is paused before the page is built, so the spinning indicator gets
        // frames only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(BookmarkDetailActivity::class.java, intent).setup().also { page = it }.get()
    }

    /**
     * Matches a node whose texts are exactly [text]. first() throws NoSuchElementException when no
     * node matches, and !! throws when the node has no click action.
     */
    private fun click(activity: BookmarkDetailActivity, text: String) =
        root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
            .first { texts(listOf(it)) == listOf(text) }.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun linkShowsTheCollectionAndItsShareSheet() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://landing.example/b/b1")).setClass(app, FlashActivity::class.java)
        // Follows the link to StyleActivity, takes the intent it started next and builds
        // BookmarkDetailActivity from it; !! fails the test if nothing was started.
        val activity = openPage(Launch.nextStarted(Launch.follow(link, StyleActivity::class.java))!!)
        // the bar names the collection and counts its four stickers
        waitUntil { "Best cats(4)" in texts(activity) }
        // the bottom panel's share opens the share sheet with the collection's author
        click(activity, app.getString(R.string.share_with_friend))
        // The sheet's author line appears only once the share sheet has opened and loaded.
        waitUntil { "Mia Draws 4Stickers" in texts(activity) }
    }

    @Test
    fun shareSheetCopiesTheLinkAndTheCode() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = openPage(Intent(app, BookmarkDetailActivity::class.java).putExtra("id", "b1"))
        waitUntil { "Best cats(4)" in texts(activity) }
        click(activity, app.getString(R.string.share_with_friend))
        // "Code:" is 5 characters long, so a length above 5 means the code itself has loaded.
        waitUntil { texts(activity).any { it.startsWith("Code:") && it.length > 5 } }
        val code = texts(activity).first { it.startsWith("Code:") }.removePrefix("Code:")
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // the button labelled as copying the link copies the link, the one showing the code copies the code
        click(activity, app.getString(R.string.bookmarklist_share_header_copy_link).uppercase())
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.toString().startsWith("http"))
        // The code button is found by its full "Code:<code>" text.
        click(activity, "Code:$code")
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun collectionWithoutStickersShowsTheBlankNotice() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Collection b_none has an empty stickers array, which should bring up the blank notice
        // rather than a grid.
        api.put("bookmarks", JsonObject().apply {
            addProperty("id", "b_none"); addProperty("name", "Nothing yet"); addProperty("author", "u_mia")
            add("stickers", JsonArray())
        })
        val activity = openPage(Intent(app, BookmarkDetailActivity::class.java).putExtra("id", "b_none"))
        // The notice names the collection, so "Nothing yet" appears inside the message.
        waitUntil { "No Stickers in Nothing yet favorites yet" in texts(activity) }
    }
}
