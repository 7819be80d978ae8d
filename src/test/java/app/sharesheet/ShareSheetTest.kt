/*
 * Exercises ShareSheetDialogFragment inside HostActivity, which implements ShareSheetHost with a
 * fixed code, link and image file. openSheet shows the sheet and returns its second option list,
 * and click binds each position into a holder to find an option by label. The tests cover a
 * WhatsApp send intent, a configured order that drops unknown keys and falls back on a broken
 * config, and a toast when no activity can take the send.
 */
package app.sharesheet

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.pelteto.binding.ShareOptionBinding
import app.share.ShareTestEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import start.Launch.waitUntil

@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {

    class HostActivity : AppCompatActivity(), ShareSheetDialogFragment.ShareSheetHost {
        override val code: String? = "CODE1"
        override val link: String? = "https://sticker.example/s/abc"
        /**
         * A getter that recreates the directory and rewrites three bytes on every access, so the
         * file exists whenever the sheet reads it.
         */
        override val imageFile: File? get() = File(filesDir, "shared/sticker.png").apply {
            parentFile!!.mkdirs()
            writeBytes(byteArrayOf(1, 2, 3))
        }
        override fun onAction(action: String) {}

        override fun onCreate(savedInstanceState: Bundle?) {
            // The Material theme is set before super.onCreate so the sheet's Material views can
            // inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        ShareTestEnv.clearFileProviderPaths()
    }

    @After
    fun tearDown() {
        ShareTestEnv.reset()
        ShareTestEnv.clearFileProviderPaths()
    }

    private fun openSheet(): Pair<HostActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val sheet = ShareSheetDialogFragment.newInstance(ShareSheetDialogFragment.ShareType.STICKER)
        sheet.show(activity.supportFragmentManager, "share")
        // Runs the show transaction so sheet.requireView has a view to bind.
        shadowOf(Looper.getMainLooper()).idle()
        val binding = app.pelteto.binding.ShareSheetBinding.bind(sheet.requireView())
        return activity to binding.secondList
    }

    /**
     * Measures and lays out the list, then binds each position into a fresh holder of view type 0
     * and clicks the first whose label matches; this does not depend on the RecyclerView having
     * laid out child views. Throws if no position matches.
     */
    private fun click(list: RecyclerView, label: String) {
        list.measure(0, 0)
        list.layout(0, 0, 2000, 400)
        val adapter = list.adapter!!
        for (i in 0 until adapter.itemCount) {
            val holder = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(holder, i)
            if (ShareOptionBinding.bind(holder.itemView).labelText.text == label) {
                holder.itemView.performClick()
                return
            }
        }
        throw AssertionError("no $label")
    }

    @Test
    fun sharesStickerImageAndLinkToWhatsApp() {
        val (activity, list) = openSheet()
        click(list, "WhatsApp")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.whatsapp", intent.`package`)
        assertEquals("image/png", intent.type)
        // A fixed line followed by the host's link.
        assertEquals("Tap to download stickers\nhttps://sticker.example/s/abc", intent.getStringExtra(Intent.EXTRA_TEXT))
        @Suppress("DEPRECATION")
        val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("com.style.sticker.fileProvider", stream.authority)
    }

    @Test
    fun configuredOrderKeepsKnownTargetsOnly() {
        // Keys Line, Nope and WA: the unknown Nope is dropped, leaving 2 options.
        ShareTestEnv.fetch("""{"share_sheet_order_config":"{\"keys\":[\"Line\",\"Nope\",\"WA\"]}"}""")
        val (_, list) = openSheet()
        assertEquals(2, list.adapter!!.itemCount)
        ShareTestEnv.fetch("""{"share_sheet_order_config":"{broken"}""")
        // A value that is not valid JSON makes loadOrderConfig fall back to an order of 10 keys.
        assertEquals(10, ShareSheetOrderProvider.loadOrderConfig().keys.size)
    }

    @Test
    fun missingAppShowsToastInsteadOfStarting() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // checkActivities(true) makes startActivity throw for an intent that no activity resolves,
        // so no activity is recorded and ShareHelper shows the toast.
        shadowOf(activity.application).checkActivities(true)
        ShareHelper.shareToLine(activity, null, "https://sticker.example/s/abc")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(com.lorverix.dev.pelteto.R.string.share_app_not_installed),
            ShadowToast.getTextOfLatestToast())
    }
}
