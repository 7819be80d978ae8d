/*
 * Robolectric tests open the report page for pack "p1" against the local API server from
 * LocalApiServerRule, prepared by ApiTestSetup.install. reportCount reads the pack's rCount over
 * HTTP, so each test compares the count before and after a report. The first test picks the tenth
 * reason and checks that the server count rises by one, that the screen finishes with result 222
 * and that a chooser is started. The second test checks that a submit without a reason does
 * nothing and that reason 0 is only kept locally. The third test rebuilds the fragment's view
 * before picking a reason.
 */
package com.bratelio.sticker.moudle.report

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import app.sticker.api.OnlinePackApi
import com.google.gson.JsonParser
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import server.LocalApiServerRule
import java.net.HttpURLConnection
import java.net.URL

/** The report page lists the reasons for its target and records the chosen one. */
@RunWith(RobolectricTestRunner::class)
class ReportPageActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    /**
     * A GET of /v1/r/p/packs/{id} with the reader token. The body is parsed as a JSON object, and
     * an absent rCount key reads as 0.
     */
    private fun reportCount(id: String): Long {
        val c = URL(api.url() + "/v1/r/p/packs/" + id).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer local-token-reader")
        val o = c.inputStream.use { JsonParser.parseString(String(it.readBytes())).asJsonObject }
        return o.get("rCount")?.asLong ?: 0L
    }

    private fun open(): ReportPageActivity {
        // The pack is loaded on the test thread before the screen is built, and the page intent is
        // made from it.
        val pack = OnlinePackApi.loadOnlinePackInfo("p1", 5000L)
        val intent = ReportPageActivity.stickerPackIntent(ApplicationProvider.getApplicationContext(), pack)
        return Robolectric.buildActivity(ReportPageActivity::class.java, intent).setup().get()
    }

    @Test
    fun copyrightReportGoesToTheServerAndToMail() {
        val before = reportCount("p1")
        val activity = open()
        val reasons = activity.findViewById<ViewGroup>(R.id.text_layout)
        // Exactly ten reasons are expected, and index 9 is the last of them.
        assertEquals(10, reasons.childCount)
        reasons.getChildAt(9).performClick()
        // overlay_layout is the submit control in these tests.
        activity.findViewById<View>(R.id.overlay_layout).performClick()
        var after = before
        // Up to 50 rounds, 100 ms apart (about five seconds). Each round runs pending main-thread
        // work and asks the server again, and the loop stops once the count has grown and the
        // screen is finishing.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            after = reportCount("p1")
            if (after > before && activity.isFinishing) break
            Thread.sleep(100)
        }
        assertEquals(before + 1, after)
        assertTrue(activity.isFinishing)
        // 222 is the result code the screen must have set when it finished.
        assertEquals(222, shadowOf(activity).resultCode)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun plainReportOfAValidPackStaysLocal() {
        val before = reportCount("p1")
        val activity = open()
        val submit = activity.findViewById<View>(R.id.overlay_layout)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first submit comes before any reason is picked, and the screen must stay open.
        assertFalse("no reason picked yet", activity.isFinishing)
        activity.findViewById<ViewGroup>(R.id.text_layout).getChildAt(0).performClick()
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(Preferences.getInstance().getStringArray("report_pack_ids").contains("p1"))
        // A local report must leave the server's count where it was.
        assertEquals(before, reportCount("p1"))
    }

    @Test
    fun aReasonPickedAfterThePageViewIsRebuiltIsReported() {
        val activity = open()
        val fm = activity.supportFragmentManager
        val page = fm.fragments.first { it is ReportPageFragment }
        // Detaching and attaching with commitNow destroys and recreates the fragment's view at
        // once. The lookups by id that follow therefore find the new views.
        fm.beginTransaction().detach(page).commitNow()
        fm.beginTransaction().attach(page).commitNow()
        activity.findViewById<ViewGroup>(R.id.text_layout).getChildAt(0).performClick()
        activity.findViewById<View>(R.id.overlay_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
