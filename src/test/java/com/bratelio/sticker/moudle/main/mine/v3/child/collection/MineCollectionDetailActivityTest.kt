/*
 * Robolectric tests that drive MineCollectionDetailActivity against a local API server and the
 * shared CollectionManager store. Each test gives its collection a unique name, fills it with the
 * ids in `ids`, starts the activity through its own start helper, and waits until online sticker
 * rows appear. `shown` polls the main looper until a check on the displayed ids holds, so
 * assertions run after the asynchronous server loads finish. Tests then act through views and
 * dialogs (more menu, rename, delete, picker, share, add) and check both the screen and the store.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.battery.StickerDetailShareDialog
import app.bookmark2.BookmarkRenameDialog
import app.bookmark2.ClickUtils
import app.collection.CollectionManager
import app.collection.Sticker
import app.sticker.api.ApiTestSetup
import app.sticker.api.BookmarkApiHelper
import app.sticker.mine2.BookmarkDetailDialog
import app.sticker.mine2.ConfirmActionDialog
import app.ui.item.OnlineStickerItemBase
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.style.sticker.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import sticker.StickerTestConfig

/** Mine ▸ Collection ▸ a collection: its name, the add tile and its stickers as the server has them. */
@RunWith(RobolectricTestRunner::class)
class MineCollectionDetailActivityTest {
    // The page loads each sticker's info from the server; the picker asks it for the user's downloads.
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * A var so that a test can replace the ids before calling open; JUnit 4 builds a new instance
     * for each test method, so a replacement does not leak into other tests.
     */
    private var ids = listOf("s01", "s02", "s03")
    // The collection store outlives a test: each test has its own collection.
    private val name = "Cats" + System.nanoTime()

    /**
     * Installs the API setup, creates the collection and starts the page. It returns only after at
     * least one sticker row shows, or after ten seconds.
     */
    private fun open(): ActivityController<MineCollectionDetailActivity> {
        val app: Application = ApplicationProvider.getApplicationContext()
        ApiTestSetup.install()
        CollectionManager.addCollection(name, null, false, 2, "")
        // Each id is stored only in this collection, in list order, with the thumbnail
        // "thumb_<id>". For example, s01 is stored as Sticker("s01", 0, "thumb_s01").
        for (id in ids) CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf(name))
        MineCollectionDetailActivity.start(app, ids, name)
        // Robolectric records the intent that start sends instead of launching it. The intent is
        // taken from the shadow application so the built activity receives the same extras, and
        // setup drives it through create, start and resume.
        val controller = Robolectric.buildActivity(MineCollectionDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shown(controller.get()) { it.isNotEmpty() }
        return controller
    }

    /**
     * The cast throws if the list holds an adapter of another type.
     */
    private fun adapter(activity: MineCollectionDetailActivity) =
        activity.findViewById<RecyclerView>(R.id.detail_bookmark_list).adapter as CollectionAdapter

    /**
     * Each round idles the main looper and sleeps 20 ms so background loads can post their
     * results, then reads the ids of the sticker items only; the add tile is filtered out. The
     * last list is returned even when the check never held, so the caller's assertEquals reports
     * what was actually shown.
     */
    private fun shown(activity: MineCollectionDetailActivity, until: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 10_000
        var shown: List<String>
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            shown = adapter(activity).items.filterIsInstance<OnlineStickerItemBase>().map { it.id }
        } while (!until(shown) && System.currentTimeMillis() < end)
        return shown
    }

    @Test
    fun showsTheCollectionsStickers() {
        val activity = open().get()
        assertEquals(name, activity.findViewById<TextView>(R.id.title).text.toString())
        // Using the exact list as the check makes the wait last until the order matches as well.
        assertEquals(ids, shown(activity) { it == ids })
    }

    @Test
    fun stickerTheServerNoLongerHasIsLeftOut() {
        ids = listOf("s01", "gone", "s03")
        // "gone" has no record on the server, so the wait ends as soon as the two known stickers
        // are shown.
        assertEquals(listOf("s01", "s03"), shown(open().get()) { it.size == 2 })
    }

    @Test
    fun stickerRemovedElsewhereLeavesTheOthersOnResume() {
        val controller = open()
        // The sticker is removed while the page is paused, so only the resume can bring the change
        // to the screen.
        controller.pause()
        CollectionManager.removeStickerFromCollections("s02", name, Int.MAX_VALUE, false)
        controller.resume()
        // The check waits until the list differs from the three stickers that open already saw.
        assertEquals(listOf("s01", "s03"), shown(controller.get()) { it.size != 3 })
    }

    @Test
    fun addTileOpensThePickerAndThePickedStickerIsStored() {
        val activity = open().get()
        val list = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Position 0 holds the add tile; its add_item view opens the picker.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add_item).performClick()
        // Idling lets the fragment transaction commit, so the picker can be found by its
        // "Bookmark" tag.
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("Bookmark") as MineDialog
        // The picker's selection callback is called directly with s04, without tapping a picker
        // row.
        picker.onItemSelect(OnlineStickerItemBase(OnlineSticker().apply { id = "s04"; thumbnail = "thumb_s04" }))
        // The store appends s04 after the three existing stickers and keeps their order.
        assertEquals(ids + "s04", CollectionManager.findCollectionByName(name)!!.stickers.map { it.id })
        assertEquals(ids + "s04", shown(activity) { it.size == 4 })
    }

    // Other tests expect no signed-in user.
    private fun <T> waitFor(what: () -> T?): T? {
        // The check runs once before any idling. The first non-null value is returned, or null
        // once ten seconds have passed.
        val end = System.currentTimeMillis() + 10_000
        var found = what()
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            found = what()
        }
        return found
    }

    /**
     * Idling first commits pending transactions. single() throws when there is no fragment of type
     * D or more than one, so a dialog left open by an earlier step fails the test.
     */
    private inline fun <reified D : Fragment> dialog(activity: MineCollectionDetailActivity): D {
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<D>().single()
    }

    @Test
    fun moreEditRenamesTheCollection() {
        val activity = open().get()
        activity.findViewById<View>(R.id.more_btn).performClick()
        // The more button opens the action dialog, and its edit entry opens the rename dialog.
        dialog<ConfirmActionDialog>(activity).requireView().findViewById<View>(R.id.edit).performClick()
        val rename = dialog<BookmarkRenameDialog>(activity).requireView()
        rename.findViewById<EditText>(R.id.new_edt).setText(name + "b")
        // The rename dialog drops a second tap on the same view id soon after the last one, in
        // whatever test that was: the last tap is on no view before and after this one.
        ClickUtils.isFastClick(null)
        rename.findViewById<View>(R.id.done).performClick()
        ClickUtils.isFastClick(null)
        ShadowLooper.idleMainLooper()
        assertEquals(name + "b", activity.findViewById<TextView>(R.id.title).text.toString())
        // The collection can be found under its new name and still holds the same stickers in the
        // same order.
        assertEquals(ids, CollectionManager.findCollectionByName(name + "b")!!.stickers.map { it.id })
    }

    @Test
    fun moreDeleteAsksThenDeletesTheCollection() {
        val activity = open().get()
        activity.findViewById<View>(R.id.more_btn).performClick()
        dialog<ConfirmActionDialog>(activity).requireView().findViewById<View>(R.id.del).performClick()
        // The first delete only asks for confirmation: the collection still exists until the
        // detail dialog's delete is tapped.
        assertNotNull(CollectionManager.findCollectionByName(name))
        dialog<BookmarkDetailDialog>(activity).requireView().findViewById<View>(R.id.del).performClick()
        assertNull(CollectionManager.findCollectionByName(name))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareCreatesTheOnlineCollectionAndOffersItsLink() {
        // Only a signed-in user's collection goes online.
        val uid = FirebaseAuth.getInstance().apply { signInAnonymously() }.currentUser!!.uid
        // The Firebase user's uid becomes the app's current user.
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
        val activity = open().get()
        // Not editable (bookmark_pack_enabled is off): the right button shares.
        activity.findViewById<View>(R.id.right_btn).performClick()
        // Waits until the share dialog fragment has been added.
        assertNotNull(waitFor { activity.supportFragmentManager.fragments.filterIsInstance<StickerDetailShareDialog>().firstOrNull() })
        // Reads the collection back from the server under the local collection's id. runBlocking
        // is used because the loader is a suspend function.
        val online = runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo(CollectionManager.findCollectionByName(name)!!.id) }
        assertEquals(name, online!!.name)
    }

    @Test
    fun addButtonMakesAPackOfTheCollectionsStickers() {
        // Registers the sticker provider under the test authority so that the pack loader can
        // query it.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerTestConfig.AUTHORITY)
        val activity = open().get()
        activity.findViewById<View>(R.id.add_btn).performClick()
        // The pack is stored first with placeholder stickers (no tray yet), then with the collection's.
        val pack = waitFor { runCatching { StickerPackLoader.fetchAllStickerPacks(activity) }.getOrNull()?.firstOrNull { it.name == name } }
        // Each id maps to "<id>.webp", so s01, s02, s03 are expected as s01.webp, s02.webp,
        // s03.webp.
        assertEquals(ids.map { "$it.webp" }, pack!!.stickers.map { it.imageFileName })
    }
}
