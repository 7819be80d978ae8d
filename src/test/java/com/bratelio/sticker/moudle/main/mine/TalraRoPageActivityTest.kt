/*
 * Registers the sticker content provider and writes each of PackHelper.EMPTY_STICKER_FILES as a
 * 512×512 PNG before createLocalPack builds two packs. The second pack is then removed from
 * LocalStickerStore. The page, started with false, must list that pack by name while leaving out
 * "Made here". A click on its row must start StylePackDetailsActivity.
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
import app.localdb.LocalStickerStore
import com.bratelio.sticker.pack.StickerContentProvider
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
import sticker.helper.PackHelper
import start.Launch.waitUntil
import start.root
import start.texts

/** MainActivity's "my packs" entry: the local packs not made here, by name and count; a tap opens the pack. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TalraRoPageActivityTest {
    @get:Rule
    val services = RegisteredServices()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun downloadedPacksAreListedAndOpen() {
        StickerTestConfig.install(app)
        // The provider is registered under the test authority so that pack code querying it
        // resolves under Robolectric.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        for (name in PackHelper.EMPTY_STICKER_FILES) {
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            app.openFileOutput(name, Context.MODE_PRIVATE).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        PackHelper.createLocalPack("Made here", "me", false)
        val other = PackHelper.createLocalPack("From the store", "someone", false)
        // After this deletion, the test expects "From the store" to be shown and "Made here",
        // still in the store, to be hidden.
        LocalStickerStore.deletePack(other.identifier)

        TalraRoPageActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), false)
        val activity = Robolectric.buildActivity(TalraRoPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val owner = root(activity.window.decorView)!!.semanticsOwner
        // The list fills asynchronously, so the test waits for the pack name before taking the
        // snapshot it asserts on.
        waitUntil { texts(owner.getAllSemanticsNodes(true)).contains("From the store") }
        val nodes = owner.getAllSemanticsNodes(true)
        val shown = texts(nodes)
        assertTrue(shown.toString(), shown.contains("From the store"))
        assertTrue(shown.toString(), !shown.contains("Made here"))

        // The row must carry a click action and contain the name among its texts, so a bare title
        // node without a click action is not picked.
        val row = nodes.first { "From the store" in texts(listOf(it)) && it.config.contains(SemanticsActions.OnClick) }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        // Either context may have started the detail page, so both shadows are checked.
        val opened = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        assertEquals("StylePackDetailsActivity", opened.component!!.className.substringAfterLast('.'))
    }
}
