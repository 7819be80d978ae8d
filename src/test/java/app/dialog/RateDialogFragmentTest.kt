/*
 * Rates the app through the dialog by clicking the n-th child of the star container and then OK,
 * and checks which activity starts. Four stars must show the group-join dialog and a view intent
 * for the link served by the local API. Five stars must give a view intent naming the app's
 * package. awaitStarted polls the application's started-activity queue for up to ten seconds. The
 * last test recreates the host activity and expects the restored dialog to be gone.
 */
package app.dialog

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.search.SearchTestEnv
import calteto.JoinGroupDialog
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule

/** Rate dialog: under five stars leads to the WhatsApp group join (link from the server), five stars to the store. */
@RunWith(RobolectricTestRunner::class)
class RateDialogFragmentTest {
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * A new host activity is built before each test; the recreation test builds its own controller
     * instead.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        SearchTestEnv.install()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun rate(stars: Int) {
        // The true argument is passed so the dialog is shown; if showIfEligible returned false,
        // the "grade" lookup below would find nothing.
        assertTrue(RateDialogFragment.showIfEligible(activity, true))
        shadowOf(Looper.getMainLooper()).idle()
        val view = (activity.supportFragmentManager.findFragmentByTag("grade") as DialogFragment).requireView()
        // stars counts from one: rate(4) clicks child index 3 of the star container.
        view.findViewById<LinearLayout>(R.id.star_container).getChildAt(stars - 1).performClick()
        view.findViewById<View>(R.id.ok_button).performClick()
        // Idles again so work posted by the OK click runs before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitStarted(): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // The deadline is in wall-clock time, ten seconds from now.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Returns the first activity started through the application, consuming it from the
            // queue.
            app.nextStartedActivity?.let { return it }
            // Once the deadline passes, check throws IllegalStateException with "nothing started".
            check(System.currentTimeMillis() < end) { "nothing started" }
            // Each turn advances the main looper's clock by 500 ms and sleeps 10 ms of real time,
            // so both delayed posts and work from other threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(10)
        }
    }

    @Test
    fun fourStarsOpenTheGroupDialogWhichJoinsTheServersGroupLink() {
        rate(4)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("wagroup_join_dialog") as JoinGroupDialog)
        val opened = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://chat.whatsapp.com/localCatLovers", opened.dataString)
    }

    @Test
    fun fiveStarsOpenTheStorePage() {
        rate(5)
        val opened = awaitStarted()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // Only the package name is checked, not the full store address.
        assertTrue(opened.dataString!!.contains(activity.packageName))
    }

    @Test
    fun aRateDialogRecreatedByRotationClosesInsteadOfIgnoringOk() {
        // The controller is kept, unlike in rate, because recreate needs it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertTrue(RateDialogFragment.showIfEligible(host.get(), true))
        shadowOf(Looper.getMainLooper()).idle()

        // Recreation destroys the activity and builds a new one; host.get() then returns the new
        // instance, whose fragment manager is checked.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(host.get().supportFragmentManager.findFragmentByTag("grade"))
    }
}
