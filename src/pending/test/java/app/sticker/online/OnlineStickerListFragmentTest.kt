package app.sticker.online

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.sticker.api.ApiTestSetup
import app.ui.item.OnlineStickerItemBase
import com.bratelio.sticker.moudle.stickers.TabTag
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule

/** Home ▸ Sticker and the remote tag tabs: the sticker grid fills from the API server. */
@RunWith(RobolectricTestRunner::class)
class OnlineStickerListFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    private fun stickers(fragment: OnlineStickerListFragment) =
        fragment.adapter.items.filterIsInstance<OnlineStickerItemBase>().map { it.sticker }

    private fun show(fragment: OnlineStickerListFragment): OnlineStickerListFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val end = System.currentTimeMillis() + 10_000
        while (stickers(fragment).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return fragment
    }

    @Test
    fun trendingTabShowsServerStickers() {
        val fragment = show(OnlineStickerListFragment().apply { subtitle = "new"; setLoadMode(3) })
        val list = stickers(fragment)
        assertTrue(list.isNotEmpty())
        assertTrue(list.all { it.id.isNotEmpty() && it.thumb.startsWith(api.url()) })
    }

    @Test
    fun tagTabShowsOnlyThatTag() {
        val fragment = show(OnlineStickerListFragment().apply {
            subtitle = "tag"; setLoadMode(4); setTabTag(TabTag("Cats", "cat", null, null))
        })
        val list = stickers(fragment)
        assertTrue(list.isNotEmpty())
        assertTrue(list.map { it.id }.toString(), list.all { it.tags.contains("cat") })
    }
}
