/*
 * Adds TemplateFragment to a bare FragmentActivity and polls its RecyclerView until the adapter
 * holds at least six items of view type 0. It then checks that there are exactly six, the count
 * the local server returns.
 */
package kit.gallery

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.ApiTestSetup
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

/** Kit centre, template tab: the templates from the server fill the grid. */
@RunWith(RobolectricTestRunner::class)
class TemplateFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun templatesFillTheGrid() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TemplateFragment.newInstance()
        // commitNow creates the fragment's view at once, so requireView on the next line has a
        // view to return.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.content_rv)

        // Only positions of view type 0 are counted, so items of any other type in the adapter
        // don't affect the total.
        fun stickers() = (0 until list.adapter!!.itemCount).count { list.adapter!!.getItemViewType(it) == 0 }
        waitUntil { stickers() >= 6 }
        // The wait stops at six or more, and this check rules out any extra items.
        assertEquals(6, stickers())
    }
}
