/*
 * Checks that MineStickerFavoritesViewModel, after fetch has loaded CollectionManager's
 * collections, lets addDone add an unknown name with an empty sticker list and leaves a known
 * name's stickers alone. The favourites map fills asynchronously, so settle is called before each
 * group of assertions.
 */
package app.mine.favorites

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.collection.CollectionManager
import app.collection.Sticker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The favourites' bookkeeping: a created name joins with no stickers, a known one keeps its own. */
@RunWith(RobolectricTestRunner::class)
class MineStickerFavoritesViewModelTest {

    /**
     * Pumps the Robolectric main looper in 20 ms steps and also sleeps this thread, so work posted
     * from other threads can land; after 5 seconds it gives up silently and the assertions report
     * any failure.
     */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun addDoneAddsANewNameEmptyAndKeepsAKnownOnesStickers() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        val name = "Kept" + System.nanoTime()
        CollectionManager.addCollection(name, null, false, 2, "")
        CollectionManager.addStickerToCollections(Sticker("s01", 0, "thumb"), false, listOf(name))
        val model = MineStickerFavoritesViewModel()
        model.fetch()
        settle { model.getFavorites().value.containsKey(name) }

        model.addDone(name)
        model.addDone("New" + name)
        // Waits on the new name only, because the known name was already in the map before either
        // addDone call.
        settle { model.getFavorites().value.containsKey("New$name") }

        assertEquals(listOf("s01"), model.getFavorites().value[name])
        assertEquals(emptyList<String>(), model.getFavorites().value["New$name"])
    }
}
