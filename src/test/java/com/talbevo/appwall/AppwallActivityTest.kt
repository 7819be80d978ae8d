/*
 * Checks the app wall end to end. Remote config supplies two apps, in categories 1 and 2, and
 * showAppwall records an activity start that the test builds with Robolectric. The test taps the
 * Games tab, waits for the pager to reach page 1, looks the apps up by their visible names, and
 * checks that tapping a row starts an ACTION_VIEW intent carrying that app's link.
 */
package com.talbevo.appwall

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.analytics.RegisteredServices
import com.nov4.viewpager.TabViewPager
import com.talbevo.appwall.view.AppwallStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import start.Launch.waitUntil

/** The app wall: its tabs list the remote config's apps by category, and a tap opens the app's store link. */
@RunWith(RobolectricTestRunner::class)
class AppwallActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * Depth-first search for the first TextView whose text equals the string, or null if none. A
     * ViewGroup is only searched through and is never matched itself.
     */
    private fun find(v: View, text: String): TextView? =
        if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else (v as? TextView)?.takeIf { it.text.toString() == text }

    @Test
    fun listsAppsOfTheTabAndOpensTheTappedOne() {
        RegisteredServices.remoteConfig("""{"appwall_apps": "[{\"name\":\"Puzzle Fun\",\"link\":\"market://details?id=com.example.puzzle\",\"category\":1},{\"name\":\"Note Pad\",\"link\":\"market://details?id=com.example.notes\",\"category\":2}]"}""")
        val app = ApplicationProvider.getApplicationContext<Application>()
        try {
            TalbeVoAppwall.showAppwall(app, "wall")
            // The intent showAppwall started is taken from the application's shadow and run
            // through the full activity lifecycle with setup().
            val wall = Robolectric.buildActivity(AppwallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val pager = wall.findViewById<TabViewPager>(AppwallStyle.getPagerId())!!
            find(wall.window.decorView, "Games")!!.performClick()
            waitUntil { pager.currentItem == 1 }
            // the pages are laid out in order, all three kept: the second is the games page
            val games = pager.getChildAt(1)
            assertNull(find(games, "Note Pad"))
            // The click goes to the row around the name, the TextView's parent, not to the label
            // itself.
            find(games, "Puzzle Fun")!!.let { it.parent as View }.performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("market://details?id=com.example.puzzle", opened.dataString)
        } finally {
            // The finally block clears the static context and slotId even when an assertion fails,
            // so later tests don't start with them set.
            TalbeVoAppwall.context = null
            TalbeVoAppwall.slotId = null
        }
    }
}
