/*
 * Saves two stickers through LocalStickerStore, attaches MineStickerCreateFragment to a bare
 * FragmentActivity and checks that its MineFeedAdapter ends up holding both. The adapter fills
 * asynchronously, so the test polls with waitUntil and then compares the ids as a set, which
 * leaves their order unchecked.
 */
package app.mine2

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.localdb.LocalStickerStore
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.facebook.drawee.backends.pipeline.Fresco
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Mine ▸ Stickers ▸ Created: the stickers made on this device fill the grid. */
@RunWith(RobolectricTestRunner::class)
class MineStickerCreateFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        // Wires the app context, AppConfig and AppInfoSpec, including a signed-in token, that the
        // fragment's loading reads through ServiceLocator.
        ApiTestSetup.install()
        // Started by the launcher screen in the app.
        Fresco.initialize(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun madeStickersAreListed() {
        LocalStickerStore.saveSticker(MineLocalSticker("made_1", "made_1.webp", 0, createTime = 1))
        LocalStickerStore.saveSticker(MineLocalSticker("made_2", "made_2.webp", 0, createTime = 2))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MineStickerCreateFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.rv).adapter as MineFeedAdapter

        // Only items whose value is a MineSticker with a local sticker give an id; mapNotNull
        // drops every other feed item.
        fun ids() = adapter.items.mapNotNull { (it.value as? MineSticker)?.localSticker?.id }
        waitUntil { ids().size >= 2 }
        assertEquals(setOf("made_1", "made_2"), ids().toSet())
    }
}
