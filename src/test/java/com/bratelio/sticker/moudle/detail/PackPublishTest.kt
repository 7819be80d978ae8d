/*
 * Drives a locally made sticker pack through publishing in Robolectric, against the local API
 * server the rule starts for each test. The first test writes three bitmap files and registers the
 * pack in the provider. It then opens the detail screen, clicks publish, passes the login sheet
 * with a returned sign-in result and fills the info screen, reading the server's copy through
 * serverPack between steps. Screens load on worker threads and post back, so every wait goes
 * through await. The second test hands a preset pack straight to the info screen through
 * AppContext.
 */
package com.bratelio.sticker.moudle.detail

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.analytics.ServiceLocator
import app.sticker.api.OnlinePackApi
import app.bridge.AppSpecImpl
import config.AppConfig
import app.content.ContentOpener
import app.content.UserLoginDialog
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.pack.StickerContentProvider
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import sticker.StickerTestConfig
import sticker.helper.LocalStickerHelper
import java.net.HttpURLConnection
import java.net.URL

/** A pack made here is published from its detail page, after the login sheet, and its info supplied afterwards. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PackPublishTest {
    @get:Rule
    val api = LocalApiServerRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        // the app's own configuration (the upload names the tray image by its format)
        ServiceLocator.registerService(AppConfig::class.java, AppSpecImpl())
        // as after the launch screen: the anonymous user, not signed in yet
        UserCenter.getInstance().restoreUser()
        // Registers the provider under the test authority so addStickerPack and fetchStickerPack
        // in the tests have a provider to reach.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
    }

    // Other tests expect no signed-in user.
    private fun <T> await(what: String, get: () -> T?): T {
        // Returns the first non-null value of get within 15 seconds. get is tried before any
        // idling, so a ready value returns at once. Each failed try runs the main looper's posted
        // work and sleeps 20 ms so worker threads can progress. Past the deadline, check throws
        // with the waited-for name.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun serverPack(id: String): JsonObject {
        val c = URL(api.url() + "/v1/r/p/packs/" + id).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer local-token-reader")
        // Any answer other than 200 gives an empty object, so the poll for the new name keeps
        // waiting instead of throwing.
        if (c.responseCode != 200) return JsonObject()
        return c.inputStream.use { JsonParser.parseString(String(it.readBytes())).asJsonObject }
    }

    @Test
    fun publishedPackReachesTheServerWithItsInfo() {
        // Three 512 by 512 bitmaps are written as PNG data into the app's private files, under the
        // names each Sticker refers to.
        val stickers = listOf("a.webp", "b.webp", "c.webp").map { name ->
            app.openFileOutput(name, Context.MODE_PRIVATE).use {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            Sticker(name)
        }
        val pack = StickerPack("Trip", LocalStickerHelper.convertWebpToPng("a.webp"), stickers)
        StickerPackLoader.addStickerPack(app, pack)

        ContentOpener.openPack(app, pack, "editor")
        ShadowLooper.idleMainLooper()
        // openPack starts the detail screen from the application context, so the idle above lets
        // the start be recorded on the application's shadow, and the screen is built from that
        // intent.
        val detail = Robolectric.buildActivity(StylePackDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val publish = detail.findViewById<android.view.View>(R.id.publish_btn)
        // the layout's button is shown and enabled before the page wires it (updateButtons, after
        // the pack is loaded in the background): wait for its click listener, not just its state
        await("publish button") { publish.takeIf { it.hasOnClickListeners() && it.isEnabled && it.isShown } }
        publish.performClick()
        // the login sheet: the Google account the sign-in screen hands back
        val login = await("login sheet") { detail.supportFragmentManager.findFragmentByTag("user_login") as UserLoginDialog? }
        login.requireView().findViewById<android.view.View>(R.id.badge_card).performClick()
        val signIn = shadowOf(detail).nextStartedActivityForResult
        // The sign-in started by the badge card is answered with RESULT_OK, giving back the
        // request's own intent as its data.
        shadowOf(detail).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)

        // The info screen may be started from the detail activity or from the application, so both
        // shadows are checked; intents without a component are skipped.
        val supply: Intent = await("info screen") { (shadowOf(detail).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component != null } }
        assertEquals(PackInfoSupplyActivity::class.java.name, supply.component!!.className)
        // The intent carries only a key, and the pack is looked up in AppContext; its identifier
        // is the server's id for it.
        val online = AppContext.get(supply.getStringExtra("supply_pack_key")) as OnlineStickerPack
        assertEquals(3, serverPack(online.identifier).getAsJsonArray("stickers").size())

        val info = Robolectric.buildActivity(PackInfoSupplyActivity::class.java, supply).setup().get()
        info.findViewById<EditText>(R.id.name_input).setText("Summer trip")
        info.findViewById<EditText>(R.id.tag_input).setText("beach")
        info.findViewById<android.view.View>(R.id.tag_input_continue).performClick()
        info.findViewById<android.view.View>(R.id.submit_btn).performClick()

        // Submitting is asynchronous, so this polls the server until the name changes. The local
        // pack, fetched by its own identifier, must carry the new name too.
        val published = await("info on the server") { serverPack(online.identifier).takeIf { it.get("name")?.asString == "Summer trip" } }
        assertEquals("beach", published.getAsJsonArray("tags")[0].asString)
        assertEquals("Summer trip", StickerPackLoader.fetchStickerPack(app, pack.identifier).name)
    }

    @Test
    fun suppliedInfoKeepsEachOfThePacksTagsOnce() {
        val pack = OnlinePackApi.loadPresetPack()
        AppContext.put("supply_tags_test", pack)
        // The intent names the AppContext key rather than carrying the pack, the same hand-over
        // the first test receives from the detail screen.
        val supply = Intent(app, PackInfoSupplyActivity::class.java).putExtra("supply_pack_key", "supply_tags_test")
        val info = Robolectric.buildActivity(PackInfoSupplyActivity::class.java, supply).setup().get()
        info.findViewById<EditText>(R.id.name_input).setText("Cat moods")
        info.findViewById<android.view.View>(R.id.submit_btn).performClick()
        // With only a name typed, the pack's tags afterwards are exactly cat and cute, in that
        // order.
        assertEquals(listOf("cat", "cute"), pack.tags)
    }
}
