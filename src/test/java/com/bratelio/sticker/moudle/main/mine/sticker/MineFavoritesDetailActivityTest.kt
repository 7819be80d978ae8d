package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.collection.CollectionManager
import app.collection.Sticker
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import server.LocalApiServerRule
import start.root
import start.texts

/** Mine ▸ favourites ▸ a favourites list: the stickers kept under its name in the local store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineFavoritesDetailActivityTest {
    // Each shown sticker's details are asked of the server.
    @get:Rule
    val api = LocalApiServerRule()

    // The collection store outlives a test: each test has its own collection.
    private val name = "Faves" + System.nanoTime()

    private var controller: ActivityController<MineFavoritesDetailActivity>? = null

    // Compose's frame dispatcher is shared by the whole run: close the page (its spinner stops) and let the
    // pending frame run, or later tests never get another frame.
    @After
    fun runPendingFrame() {
        controller?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun listLoadsTheStickersOfTheNamedFavourites() {
        // The hidden share sheet holds a spinning progress indicator: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContext.init(app)
        CollectionManager.addCollection(name, null, false, 2, "")
        for (id in listOf("s01", "s02", "s03")) {
            CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf(name))
        }
        val intent = Intent(app, MineFavoritesDetailActivity::class.java).putExtra("name", name)
        val activity = Robolectric.buildActivity(MineFavoritesDetailActivity::class.java, intent).setup().also { controller = it }.get()
        val end = System.currentTimeMillis() + 10_000
        while (!texts(activity).contains("$name(3)") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // The bar counts the loaded stickers; from three on it offers selection.
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("$name(3)", "Select")))
    }
}
