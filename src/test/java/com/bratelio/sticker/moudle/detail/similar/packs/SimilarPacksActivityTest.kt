/*
 * Robolectric tests of the Compose similar-packs screen, against the local API server. rows
 * collects the clickable semantics nodes under the window's Compose root, and texts reads a node's
 * text values. The first test waits for rows to appear, taps one by invoking its click action and
 * checks which screen was started. The second checks that a missing pack id leaves the screen
 * empty.
 */
package com.bratelio.sticker.moudle.detail.similar.packs

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import start.root
import start.texts

/** Related packs: the similar-packs screen lists the server's related packs of a pack; a tap opens that pack. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SimilarPacksActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = ApiTestSetup.install()

    /**
     * With merging on (the true argument), each clickable row's node carries its children's texts.
     * With no Compose root, the null check and orEmpty give an empty list.
     */
    private fun rows(activity: SimilarPacksActivity): List<SemanticsNode> =
        root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty()
            .filter { it.config.contains(SemanticsActions.OnClick) }

    /**
     * Nodes without a Text property give an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    @Test
    fun listsTheRelatedPacksAndOpensTheTappedOne() {
        val intent = Intent(app, SimilarPacksActivity::class.java).putExtra("pack_id", "p1")
        val activity = Robolectric.buildActivity(SimilarPacksActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Waits up to ten seconds for a row with Good Dogs. The loop ends without failing at the
        // deadline, and the assertions below report any miss.
        while (rows(activity).none { "Good Dogs" in it.texts() } && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val names = rows(activity).flatMap { it.texts() }
        // the seed's packs sharing a tag with p1, most downloaded first; p1 itself is not among them
        assertTrue(names.toString(), names.containsAll(listOf("LOL Faces", "Good Dogs", "Morning Coffee")))
        assertFalse(names.contains("Lazy Cats"))

        // The row's click action is invoked directly instead of through a touch. The looper is
        // then idled so the started intent is recorded on the application's shadow.
        rows(activity).first { "Good Dogs" in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(StylePackDetailsActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun withoutAPackIdNothingIsShown() {
        val activity = Robolectric.buildActivity(SimilarPacksActivity::class.java, Intent(app, SimilarPacksActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper()
        // Without pack_id no Compose root is found in the window, yet the activity is not
        // finishing.
        assertNull(root(activity.window.decorView))
        assertFalse(activity.isFinishing)
    }
}
