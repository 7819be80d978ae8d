/*
 * Writes one 64×64 PNG named "dl_one.webp" into the app's files, marks "dl_one" as downloaded, and
 * starts MineStickerPageActivity in DOWNLOAD mode from a throwaway activity. The page is then
 * built from the intent that start() recorded. Through the Compose semantics tree, the test
 * expects one clickable cell without text, a "Download more stickers" text, and a click that
 * starts StickerPreviewActivity.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.mine.MineTabType
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sticker.StickerTestConfig
import sticker.helper.LocalStickerHelper
import start.Launch.waitUntil
import start.root
import start.texts

/** MainActivity's "my stickers" entry: the downloaded stickers in rows of three with a "more" footer; a tap previews the sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineStickerPageActivityTest {
    @get:Rule
    val services = RegisteredServices()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Sticker cells are told apart from buttons by having a click action and no text, so labelled
     * clickables are left out.
     */
    private fun cells(nodes: List<SemanticsNode>) =
        nodes.filter { it.config.contains(SemanticsActions.OnClick) && texts(listOf(it)).isEmpty() }

    @Test
    fun downloadedStickersAreListedAndOpenThePreview() {
        StickerTestConfig.install(app)
        app.openFileOutput("dl_one.webp", Context.MODE_PRIVATE).use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        LocalStickerHelper.markOnlineStickerDownloaded("dl_one")

        // The test does not launch the page directly: it builds it from the intent start() left on
        // the application's shadow.
        MineStickerPageActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), MineTabType.DOWNLOAD)
        val activity = Robolectric.buildActivity(MineStickerPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val owner = root(activity.window.decorView)!!.semanticsOwner
        // The grid fills asynchronously, so the test waits until at least one cell exists before
        // counting.
        waitUntil { cells(owner.getAllSemanticsNodes(true)).isNotEmpty() }
        val nodes = owner.getAllSemanticsNodes(true)
        // Exactly one cell is expected because only dl_one was marked as downloaded.
        assertEquals(1, cells(nodes).size)
        assertTrue(texts(nodes).toString(), texts(nodes).contains("Download more stickers"))

        cells(nodes).single().config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        // The preview may be started from the application context or from the activity, so both
        // shadows are checked.
        val opened = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        assertEquals("StickerPreviewActivity", opened.component!!.className.substringAfterLast('.'))
    }
}
