/*
 * Opens GuidePageActivity with a "push_action" extra and taps its start button. It then checks
 * that the next started activity is StyleActivity, that the same extra is carried over, and that
 * the guide is finishing. The RegisteredServices rule and StickerTestConfig.install prepare the
 * app's services and config before the activity is built.
 */
package com.bratelio.sticker.moudle.guide

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.moudle.main.StyleActivity
import com.style.sticker.R
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sticker.StickerTestConfig

/** The guide ends on its start button and hands the launch intent's extras on to the style home. */
@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {
    @get:Rule
    val services = RegisteredServices()

    @Test
    fun startButtonOpensTheHomeWithTheLaunchExtras() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext())
        val launch = Intent(ApplicationProvider.getApplicationContext(), GuidePageActivity::class.java)
            .putExtra("push_action", "open_pack")
        // setup() runs the activity through create, start and resume, so the start button is laid
        // out and clickable.
        val activity = Robolectric.buildActivity(GuidePageActivity::class.java, launch).setup().get()

        activity.findViewById<View>(R.id.guide_start).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StyleActivity::class.java.name, next.component!!.className)
        assertEquals("open_pack", next.getStringExtra("push_action"))
        // isFinishing is true once the guide has called finish() after starting the home.
        assertTrue(activity.isFinishing)
    }
}
