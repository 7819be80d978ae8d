/*
 * Checks the report screen from end to end. The test stores a pack marked not valid under
 * report_online_pack in AppContext, starts DetailReportActivity, picks the second reason in
 * report_options and submits it. It then waits until the local server has recorded a report
 * operation for resource p2. The operation must mention "violence", the result code must be 222,
 * and the done button must finish the activity.
 */
package com.bratelio.sticker.moudle.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.sticker.api.ApiTestSetup
import app.sticker.api.OnlinePackApi
import com.style.sticker.R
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
import start.Launch

/** The report form for the pack its caller stored: a reason sent to the server's operation path, then the done page. */
@RunWith(RobolectricTestRunner::class)
class DetailReportActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun reasonOfAPackNotYetValidReachesTheServerThenDoneCloses() {
        // Only a pack not (yet) valid goes to the server; a valid one is recorded locally.
        AppContext.put("report_online_pack", OnlinePackApi.loadOnlinePackInfo("p2", 5000L).apply { isValid = false })
        val intent = Intent(ApplicationProvider.getApplicationContext(), DetailReportActivity::class.java)
        val activity = Robolectric.buildActivity(DetailReportActivity::class.java, intent).setup().get()
        // getChildAt(1) picks the second option, and the operation sent must contain "violence",
        // so the option at that index must stand for that reason.
        activity.findViewById<ViewGroup>(R.id.report_options).getChildAt(1).performClick()
        activity.findViewById<View>(R.id.report_submit).performClick()
        // Each recorded operation is read by its type and resourceId fields, so a report on
        // another pack does not end the wait.
        Launch.waitUntil { api.server().operations().any { it["type"].asString == "report" && it["resourceId"].asString == "p2" } }
        val sent = api.server().operations().first { it["type"].asString == "report" }
        assertTrue(sent.toString(), sent.toString().contains("violence"))
        assertEquals(222, shadowOf(activity).resultCode)
        activity.findViewById<View>(R.id.report_done_btn).performClick()
        assertTrue(activity.isFinishing)
    }
}
