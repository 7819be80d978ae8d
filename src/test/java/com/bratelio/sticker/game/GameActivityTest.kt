/*
 * Drives GameActivity with Robolectric: once the test config is installed, setup() brings the
 * activity to resumed, and the WebView's last loaded URL must be the bundled 2048 page with the
 * default locale's language code. Two back presses then check the exit rule. The first press only
 * shows the press-again toast and leaves the activity running, and the second finishes it.
 */
package com.bratelio.sticker.game

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.shadows.ShadowToast
import sticker.StickerTestConfig
import java.util.Locale

/** The 2048 screen loads the bundled page in the device language; back twice in a row leaves it. */
@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    @get:Rule
    val services = RegisteredServices()

    @Test
    fun loadsThePageAndLeavesOnSecondBack() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.mainWebView)
        // The expected URL is built from Locale.getDefault() when the test runs, so under an
        // English default locale the query ends in lang=en.
        assertEquals("file:///android_asset/game/2048/index.html?lang=" + Locale.getDefault().language,
            shadowOf(webView).lastLoadedUrl)

        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
