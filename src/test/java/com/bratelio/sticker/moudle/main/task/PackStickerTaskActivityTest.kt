/*
 * Drives the Compose task screen through its semantics tree. The test seeds a local pack and one
 * downloaded sticker, starts PackStickerTaskActivity with the intent its start helper launches,
 * and checks the packs tab lists the pack under its not-added heading. It then clicks the Stickers
 * tab through its OnClick semantics action and counts clickable cells without text. waitFor polls
 * the nodes, since content may appear only after setup.
 */
package com.bratelio.sticker.moudle.main.task

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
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
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper
import start.root
import start.texts

/** The task screen: the local pack not yet in WhatsApp on the packs tab, the unboxed sticker on the stickers tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PackStickerTaskActivityTest {
    @get:Rule
    val services = RegisteredServices()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Re-reads all semantics nodes, with merging on, every 20 ms after idling the main looper,
     * until done accepts them or 10 s pass; on timeout it returns the last nodes so the caller's
     * assertion can print them.
     */
    private fun waitFor(owner: SemanticsOwner, done: (List<SemanticsNode>) -> Boolean): List<SemanticsNode> {
        var nodes = owner.getAllSemanticsNodes(true)
        val end = System.currentTimeMillis() + 10_000
        while (!done(nodes) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            nodes = owner.getAllSemanticsNodes(true)
        }
        return nodes
    }

    @Test
    fun packsAndStickersStillToAddAreListed() {
        StickerTestConfig.install(app)
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        // dl_one.webp joins the blank images so the downloaded sticker has a file; PNG bytes are
        // written under the .webp name.
        for (name in PackHelper.EMPTY_STICKER_FILES + "dl_one.webp") {
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            app.openFileOutput(name, Context.MODE_PRIVATE).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        PackHelper.createLocalPack("Still to add", "me", false)
        LocalStickerHelper.markOnlineStickerDownloaded("dl_one")

        // start is called from a throwaway activity, and the intent it launched is read back from
        // the application's shadow to build the real screen.
        PackStickerTaskActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        val activity = Robolectric.buildActivity(PackStickerTaskActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val owner = root(activity.window.decorView)!!.semanticsOwner
        var nodes = waitFor(owner) { texts(it).contains("Still to add") }
        assertTrue(texts(nodes).toString(), texts(nodes).containsAll(listOf("Not added to WhatsApp yet", "Still to add")))

        // The tab is the node whose only text is Stickers and that has a click action; invoking
        // that action switches tabs without touch input.
        nodes.first { texts(listOf(it)) == listOf("Stickers") && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Waiting for Still to add to disappear confirms the packs list is no longer showing.
        nodes = waitFor(owner) { texts(it).contains("Download more stickers") && !texts(it).contains("Still to add") }
        // Counting clickable nodes with no text leaves out tabs and labelled buttons, so a second
        // downloaded sticker would raise the count to three.
        val cells = nodes.filter { it.config.contains(SemanticsActions.OnClick) && texts(listOf(it)).isEmpty() }
        // The back button and the one downloaded sticker.
        assertEquals(texts(nodes).toString(), 2, cells.size)
    }
}
