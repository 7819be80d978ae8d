package app.sticker.style

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.sticker.api.ApiTestSetup
import app.ui.item.OnlineStickerPackItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule

/** Home ▸ Pack when the API server cannot be reached (the list itself: StyleMainFragmentTest). */
@RunWith(RobolectricTestRunner::class)
class PackListFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun packNames(fragment: PackListFragment): List<String> =
        fragment.packAdapter.items.filterIsInstance<OnlineStickerPackItem>().map { it.pack.name }

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(): PackListFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PackListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun serverDownLeavesEmptyListWithNoFooter() {
        api.server().stop()
        val fragment = show()
        waitUntil { fragment.packAdapter.footerState == 0 || fragment.packAdapter.footerState == 3 }
        assertTrue(packNames(fragment).isEmpty())
        assertEquals(0, fragment.packAdapter.footerState)
    }
}
