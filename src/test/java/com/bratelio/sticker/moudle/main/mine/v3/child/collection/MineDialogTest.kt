/*
 * Robolectric tests for the collection sticker picker, MineDialog, and for the download feed it
 * reads from MineRepository, all backed by a local API server. Downloads are recorded through
 * OnlineStickerApi and polled until the repository reflects them. Only then is the picker shown in
 * a bare FragmentActivity and its rows counted. A second test checks that a sticker record that
 * fails to parse ends the feed with nothing emitted, and a third checks that the picker is
 * restored under its "Bookmark" tag after recreation.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.facebook.drawee.backends.pipeline.Fresco
import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.style.sticker.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mine.MineRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import start.Launch

/** My downloads feed: the stickers the user downloaded, from the server, in the collection's sticker picker. */
@RunWith(RobolectricTestRunner::class)
class MineDialogTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        // Runs before each test, so the API setup and Fresco are ready before any view is created.
        ApiTestSetup.install()
        Fresco.initialize(ApplicationProvider.getApplicationContext())
    }

    // Other tests expect no signed-in user.
    @Test
    fun downloadedStickersAreOffered() {
        // Reads the uid of the Firebase user that is already present and makes it the app's
        // current user.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
        for (id in listOf("s01", "s02")) {
            OnlineStickerApi.recordOperation(OnlineSticker().apply { this.id = id }, OnlineStickerApi.StickerOperation.DOWNLOAD)
        }
        // A single ten-second deadline covers both waits below, so the picker wait gets only the
        // time that is left.
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms, taking the repository's first emission, until it lists both
        // downloads.
        while (runBlocking { MineRepository.getDownloadStickers().first().size } < 2 && System.currentTimeMillis() < end) Thread.sleep(50)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The selection callback does nothing; the test only counts the offered rows.
        val picker = MineDialog.showDialog(false, "", "BookmarkDetail", activity.supportFragmentManager) {}
        // Yields 0 while the picker view or its list does not exist yet.
        fun offered() = picker.view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount ?: 0
        while (offered() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(2, offered())
    }

    @Test
    fun downloadsThatDoNotParseEndTheFeedEmpty() {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
        // Copies s01's server record as s_bad, with "size" replaced by the string "big", so the
        // record no longer parses.
        api.put("stickers", api.get("stickers", "s01").deepCopy().apply { addProperty("id", "s_bad"); addProperty("size", "big") })
        OnlineStickerApi.recordOperation(OnlineSticker().apply { id = "s_bad" }, OnlineStickerApi.StickerOperation.DOWNLOAD)
        // Waits until the server has logged the download operation for s_bad, so the feed request
        // can find it.
        Launch.waitUntil { api.server().operations().any { it.get("resourceId")?.asString == "s_bad" } }
        // toList collects until the flow completes. The test therefore fails if the flow does not
        // complete within ten seconds or if it emits anything.
        assertEquals(emptyList<Any>(), runBlocking { withTimeout(10_000) { MineRepository.getDownloadStickers().toList() } })
    }

    @Test
    fun openPickerSurvivesTheActivityBeingRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        MineDialog.showDialog(false, "", "BookmarkDetail", controller.get().supportFragmentManager) {}
        ShadowLooper.idleMainLooper()
        // recreate destroys and rebuilds the activity, and its fragment manager restores the
        // picker from saved state.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("Bookmark") is MineDialog)
    }
}
