package com.bratelio.sticker.moudle.maker.obtenia

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import app.ad2.AdConfig
import app.ads.callback.AdLoadException
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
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
import org.robolectric.annotation.GraphicsMode
import server.LocalApiServerRule
import start.Launch.waitUntil
import java.util.concurrent.atomic.AtomicInteger

/**
 * Animated text: the preview page is the style's bundled template (assets/anim_text) filled
 * from its config with the typed text. (Next records the loaded page by drawing the WebView, which
 * Robolectric lays out at 0x0, so the export is not run here.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ObteniaMakerActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun thePreviewShowsTheTypedTextInTheStyleOfItsConfig() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ObteniaMakerActivity::class.java)
            .putExtra("anim_text_style", 5).putExtra("process", ToolsMakerProcess.create())
        val maker = Robolectric.buildActivity(ObteniaMakerActivity::class.java, intent).setup().get()
        maker.findViewById<EditText>(R.id.text_input).setText("Hi <3")
        val web = maker.findViewById<WebView>(R.id.anim_webview)
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(">Hi &lt;3</div>") == true }
        // style 5's config: orange text with a dark outline, sliding, in the picked font
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("--fill:#FF9100;--stroke:#3E2723") && page.contains("class=\"slide\"")
            && page.contains("font-family:'Anton'") && page.contains("res/anim.css"))
    }

    @Test
    fun theBannerIsAskedForAgainWhenTheMakerComesBack() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ObteniaMakerActivity::class.java)
            .putExtra("anim_text_style", 5).putExtra("process", ToolsMakerProcess.create())
        val maker = Robolectric.buildActivity(ObteniaMakerActivity::class.java, intent).setup()
        // The slot has no ads here, so each load of it fails at once.
        val loads = AtomicInteger()
        val probe = object : NoOpListener() {
            override fun onLoadResult(info: AdInfo, preload: Boolean, e: AdLoadException?) {
                loads.incrementAndGet()
            }
        }
        AdManager.getInstance().addListener(AdConfig.getAdInfo("atb1"), probe)
        maker.pause().resume()
        AdManager.getInstance().removeListener(probe)
        assertEquals(1, loads.get())
    }
}
