/*
 * Shows a tag pack fragment inside a bare Robolectric FragmentActivity, with a local API server
 * started for the test, then pulls its SwipeRefreshLayout and waits for the refresh spinner to
 * stop.
 */
package sticker.tagpack

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.sticker.api.ApiTestSetup
import com.style.sticker.R
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch

/** Packs of one tag: the list from the server, reloaded when the user pulls it down. */
@RunWith(RobolectricTestRunner::class)
class TagPackFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun pullToRefreshStopsTheSpinner() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TagPackFragment().apply { arguments = bundleOf("tag" to "cat", "text" to "Cat") }
        // commitNow attaches the fragment and creates its view before returning, so requireView on
        // the next line does not throw.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        Launch.pull(swipe)
        // The only check is that this wait ends, which needs isRefreshing to be false after the
        // pull.
        Launch.waitUntil { !swipe.isRefreshing }
    }
}
