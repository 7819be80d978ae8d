/*
 * Starts the favourites, liked and commented sticker list activities by intent under Robolectric
 * and reads their Compose texts. Each test first seeds local state: a fresh collection of three
 * stickers, a recorded like, or comment ids in Preferences. show() then pumps the main looper
 * until the expected texts appear or ten seconds pass. close() destroys the last page and idles so
 * any pending frames run.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.collection.CollectionManager
import app.collection.Sticker
import com.bratelio.sticker.pojo.OnlineSticker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import prefs.Preferences
import server.LocalApiServerRule
import sticker.cloud.StickerHelper
import java.time.Duration
import start.root
import start.texts

/** Mine ▸ favourites, liked and commented sticker lists, each started by intent as the program would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineStickerListsTest {
    // Liking records the operation with the server; the sticker grids ask it for each sticker.
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * AppContext.init runs as the field is created, before any test body uses the stores.
     */
    private val app: Application = ApplicationProvider.getApplicationContext<Application>().also { AppContext.init(it) }
    /**
     * Holds the last page built by show() so close() can destroy it.
     */
    private var controller: ActivityController<out Activity>? = null

    /**
     * Returns whatever texts are shown at the end, even when the deadline passed without a match,
     * so the caller's assert can print them.
     */
    private fun <T : Activity> show(type: Class<T>, vararg expected: String): List<String> {
        val activity = Robolectric.buildActivity(type, Intent(app, type)).setup().also { controller = it }.get()
        val end = System.currentTimeMillis() + 10_000
        while (!texts(activity).containsAll(expected.toList()) && System.currentTimeMillis() < end) {
            // Alternates 20 ms of looper time with 20 ms of real sleep, so both posted tasks and
            // background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return texts(activity)
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun favouritesListTheLocalCollectionsWithTheirStickerCounts() {
        // The collection store outlives a test: this test has its own collection.
        val name = "Faves" + System.nanoTime()
        CollectionManager.addCollection(name, null, false, 2, "")
        for (id in listOf("s01", "s02", "s03")) {
            CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf(name))
        }
        val shown = show(MineFavoritesActivity::class.java, name)
        val row = shown.indexOf(name)
        // The count text follows the name in text order: with three stickers added, "3 stickers"
        // comes right after it.
        assertTrue(shown.toString(), row >= 0 && shown[row + 1] == "3 stickers")
    }

    @Test
    fun likedListsTheStickersLikedHere() {
        StickerHelper.recordOperation(OnlineSticker().apply { id = "s02" }, "like")
        // The count is read after the like, so liked ids already stored are included; one earlier
        // like would make the title "Liked stickers(2)".
        val count = StickerHelper.getLikedStickerIds().size
        assertTrue(StickerHelper.isLiked("s02"))
        val shown = show(MineLikedStickersActivity::class.java, "Liked stickers($count)")
        assertTrue(shown.toString(), shown.contains("Liked stickers($count)"))
    }

    @Test
    fun commentedListsTheStickersCommentedHere() {
        // Two ids are added, and count >= 2 allows for ids that are already stored.
        Preferences.getInstance().addToArray("sticker_comment_ids", "s03", "s04")
        val count = StickerHelper.getStickerCommentIds().size
        val shown = show(MineCommentStickersActivity::class.java, "Commented stickers($count)")
        assertTrue(shown.toString(), count >= 2 && shown.contains("Commented stickers($count)"))
    }
}
