/*
 * Drives the own-collection detail screen through Robolectric against the local API server rule.
 * Each test calls open, which makes a fresh collection under a unique name, files the three ids
 * into it through CollectionManager, starts the activity with that name and id list, and waits
 * until the adapter lists those ids. The helpers waitFor, shown and dialog idle the main looper,
 * so posted work and fragment transactions have run before a value is read.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.bookmark.ActionDialog
import app.bookmark.BookmarkDetailDialog
import app.collection.CollectionManager
import app.collection.Sticker
import app.sticker.api.ApiTestSetup
import app.sticker.api.BookmarkApiHelper
import app.ui.item.OnlineStickerItemBase
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Mine ▸ own collection: its stickers, adding one (kept locally and on the server), rename, delete. */
@RunWith(RobolectricTestRunner::class)
class MineBookmarkDetailActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    /**
     * The order of these ids is what shown and the assertions compare against, so reordering them
     * changes every expected list.
     */
    private val ids = listOf("s01", "s02", "s03")
    // The collection store outlives a test: each test has its own collection.
    private val name = "Dogs" + System.nanoTime()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        // A signed-in user with id u_me is set before any screen opens; idling afterwards runs
        // anything already posted to the main thread before a test starts.
        UserCenter.getInstance().setUser(true, User().apply { id = "u_me"; name = "Me" })
        ShadowLooper.idleMainLooper()
    }

    private fun open(): ActivityController<MineBookmarkDetailActivity> {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContext.init(app)
        CollectionManager.addCollection(name, null, true, 2, "")
        // Each sticker gets thumbnail thumb_ plus its id, e.g. thumb_s02, and is filed only into
        // this test's collection.
        for (id in ids) CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf(name))
        val intent = Intent(app, MineBookmarkDetailActivity::class.java)
            .putExtra("name", name).putStringArrayListExtra("ids", ArrayList(ids))
        val controller = Robolectric.buildActivity(MineBookmarkDetailActivity::class.java, intent).setup()
        // Waits until the shown sticker ids equal ids exactly, in order; the result is ignored, so
        // a timeout surfaces later as a failed assertion.
        shown(controller.get()) { it == ids }
        return controller
    }

    private fun adapter(activity: MineBookmarkDetailActivity) =
        activity.findViewById<RecyclerView>(R.id.detail_bookmark_list).adapter as BookmarkAdapter

    /**
     * Polls read until the until check accepts the value or 10 000 ms pass. Each round idles the
     * main looper and sleeps 20 ms, so background work can post its results. read runs at least
     * once, since the check sits at the bottom of the do-while, and the last value is returned
     * even on timeout.
     */
    private fun <T> waitFor(read: () -> T, until: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        var value: T
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            value = read()
        } while (!until(value) && System.currentTimeMillis() < end)
        return value
    }

    /**
     * filterIsInstance keeps only the sticker cells and drops adapter items of other types, so
     * with three stickers the list is s01, s02, s03.
     */
    private fun shown(activity: MineBookmarkDetailActivity, until: (List<String>) -> Boolean) =
        waitFor({ adapter(activity).items.filterIsInstance<OnlineStickerItemBase>().map { it.id } }, until)

    /**
     * Idles first so a just-committed dialog fragment is attached, then returns the last fragment
     * of the requested type; last throws NoSuchElementException if none is present.
     */
    private fun <T> dialog(activity: MineBookmarkDetailActivity, type: Class<T>): T {
        ShadowLooper.idleMainLooper()
        return type.cast(activity.supportFragmentManager.fragments.last { type.isInstance(it) })
    }

    @Test
    fun stickerAddedFromThePickerIsStoredAndSentToTheServer() {
        val activity = open().get()
        assertEquals(name, activity.findViewById<TextView>(R.id.title).text.toString())
        // The add tile's click opens the picker of the user's own stickers.
        val addAction = BookmarkAdapter::class.java.getDeclaredField("selectionCallback").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") (addAction.get(adapter(activity)) as () -> Unit)()
        val picker = dialog(activity, MineDialog::class.java)
        // Choosing s04 through the picker's callback should append it after the three seeded ids,
        // giving four shown items.
        picker.onStickerSelected!!(OnlineStickerItemBase(OnlineSticker().apply { id = "s04"; thumbnail = "thumb_s04" }))
        assertEquals(ids + "s04", shown(activity) { it.size == 4 })
        val collection = CollectionManager.findCollectionByName(name)!!
        assertEquals(ids + "s04", collection.stickers.map { it.id })
        // The server copy is read by collection id and polled, because it may arrive later than
        // the local store; a null bookmark or previews gives null, which the check treats as not
        // done.
        val onServer = waitFor({ runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo(collection.id) }?.previews?.map { it.id } }) {
            it?.contains("s04") == true
        }
        assertTrue(onServer.toString(), onServer!!.contains("s04"))
    }

    @Test
    fun renameShowsTheNewName() {
        val activity = open().get()
        activity.findViewById<android.view.View>(R.id.more_btn).performClick()
        // The more menu's edit action opens the rename dialog, which is then found by its tag once
        // the looper is idled.
        dialog(activity, ActionDialog::class.java).requireView().findViewById<android.view.View>(R.id.edit).performClick()
        ShadowLooper.idleMainLooper()
        val rename = activity.supportFragmentManager.findFragmentByTag("dialog_bookmark_rename")!!.requireView()
        rename.findViewById<EditText>(R.id.new_edt).setText("$name new")
        rename.findViewById<android.view.View>(R.id.done).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("$name new", activity.findViewById<TextView>(R.id.title).text.toString())
        // The collection is found under its new name with the same stickers in the same order.
        assertEquals(ids, CollectionManager.findCollectionByName("$name new")!!.stickers.map { it.id })
    }

    @Test
    fun deleteRemovesTheCollectionAndCloses() {
        val activity = open().get()
        activity.findViewById<android.view.View>(R.id.more_btn).performClick()
        dialog(activity, ActionDialog::class.java).requireView().findViewById<android.view.View>(R.id.del).performClick()
        // Deletion takes two taps: del in the action sheet, then del again in the
        // BookmarkDetailDialog.
        dialog(activity, BookmarkDetailDialog::class.java).requireView().findViewById<android.view.View>(R.id.del).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(CollectionManager.findCollectionByName(name))
        assertTrue(activity.isFinishing)
    }
}
