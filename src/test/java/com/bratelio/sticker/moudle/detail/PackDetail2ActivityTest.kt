/*
 * Runs PackDetail2Activity against the local API server, with WhatsApp installed as an enabled
 * package in Robolectric's package manager. The test opens pack p1 through the trans_pack_data
 * extra and waits for its name and author. It lays out the related list so that its sticker-grid
 * header binds and shows five stickers. It then taps add and watches started-for-result activities
 * for one that wraps an EXTRA_INTENT. It ends by checking that five stickers were stored and that
 * the wrapped intent names pack p1.
 */
package com.bratelio.sticker.moudle.detail

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pack.StickerPackLoader
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import server.LocalApiServerRule
import start.Launch
import sticker.StickerTestConfig
import sticker.helper.LocalPackChecker

/** The flow-based pack detail, started by its intent with a server pack id: the pack shown, then downloaded and handed to WhatsApp. */
@RunWith(RobolectricTestRunner::class)
class PackDetail2ActivityTest {
    @get:Rule
    val api = LocalApiServerRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        // The provider is registered under the test authority before the activity starts, so the
        // fetchStickerPack read at the end has a registered provider to reach.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        val wa = PackageInfo().apply {
            packageName = LocalPackChecker.TYPE_WHATSAPP
            applicationInfo = ApplicationInfo().apply { packageName = LocalPackChecker.TYPE_WHATSAPP; enabled = true }
        }
        shadowOf(app.packageManager).installPackage(wa)
    }

    @Test
    fun showsThePackAndItsAddButtonDownloadsItAndAddsItToWhatsApp() {
        val intent = Intent(app, PackDetail2Activity::class.java).putExtra("trans_pack_data", "p1")
        val detail = Robolectric.buildActivity(PackDetail2Activity::class.java, intent).setup().get()
        val name = detail.findViewById<TextView>(R.id.pack_name)
        Launch.waitUntil { "Lazy Cats".contentEquals(name.text) }
        assertEquals("Mia Draws", detail.findViewById<TextView>(R.id.author_name).text.toString())
        // the sticker grid is the related list's header: lay the list out to reach it
        val related = detail.findViewById<RecyclerView>(R.id.recycler_view)
        Launch.waitUntil {
            // measure(0, 0) passes the UNSPECIFIED mode with size 0, then layout gives the list a
            // 1080 by 4000 box, tall enough for the header to become a child that findViewById can
            // search.
            related.measure(0, 0)
            related.layout(0, 0, 1080, 4000)
            // The ?. calls yield null until the grid exists and has an adapter; null == 5 is
            // false, so the wait goes on, measuring and laying out again on each pass.
            detail.findViewById<RecyclerView>(R.id.sticker_list)?.adapter?.itemCount == 5
        }

        // online and not downloaded yet: the add button downloads, then hands the pack to WhatsApp
        detail.findViewById<android.view.View>(R.id.add_btn).performClick()
        var sent: ShadowActivity.IntentForResult? = null
        Launch.waitUntil {
            // Each read takes the next queued start-for-result, so starts without EXTRA_INTENT are
            // used up and skipped, and sent keeps the first one that has it.
            val next = shadowOf(detail).nextStartedActivityForResult
            if (next != null && next.intent.hasExtra(Intent.EXTRA_INTENT)) sent = next
            sent != null
        }
        assertEquals(5, StickerPackLoader.fetchStickerPack(app, "p1").stickers.size)
        // The started intent wraps the WhatsApp intent in EXTRA_INTENT, and that inner intent must
        // carry sticker_pack_id p1.
        val enable = sent!!.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertNotNull(enable)
        assertEquals("p1", enable!!.getStringExtra("sticker_pack_id"))
    }
}
