/*
 * Robolectric test of the feedback screen. Typed text enables or disables submit, and submit
 * starts a chooser wrapping an e-mail send intent whose recipient comes from ConfigLoader.
 */
package com.bratelio.sticker.moudle.feedback

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.config.ConfigLoader
import com.style.sticker.R
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sticker.StickerTestConfig

/** Feedback: the text goes into an e-mail to the configured address; short texts can't be sent;
 * the app's line names its version. */
@RunWith(RobolectricTestRunner::class)
class FeedbackEditActivityTest {
    @get:Rule
    val services = RegisteredServices()

    @Test
    fun submitSendsTheTextByMail() {
        // The test configuration is installed before the activity is built, so the screen already
        // has it when created.
        StickerTestConfig.install(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(FeedbackEditActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.input)
        val submit = activity.findViewById<TextView>(R.id.submit)

        // Three characters leave submit disabled and eighteen enable it, so the required length
        // lies between them.
        input.setText("bad")
        assertFalse(submit.isEnabled)
        input.setText("The search is slow")
        assertTrue(submit.isEnabled)
        submit.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("The search is slow"))
        // The body starts with a tab-separated App line holding the app name and version 1.0(1),
        // then a newline, and ends with the typed text. The body is passed as the message so a
        // failure shows it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("App:\tSticker\t1.0(1)\n"))
        assertEquals(ConfigLoader.getInstance().feedbackEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }
}
