package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.collection.CollectionManager
import app.collection.Sticker
import app.ui.item.OnlineStickerItemBase
import com.bratelio.sticker.pojo.OnlineSticker
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Mine ▸ Collection ▸ a collection: its name and its stickers from the local store. */
@RunWith(RobolectricTestRunner::class)
class MineCollectionDetailActivityTest {
    // The sticker picker asks the server for the user's downloads.
    @get:Rule
    val api = LocalApiServerRule()

    private val ids = listOf("s1", "s2", "s3")
    // The collection store outlives a test: each test has its own collection.
    private val name = "Cats" + System.nanoTime()

    private fun open(): ActivityController<MineCollectionDetailActivity> {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContext.init(app)
        CollectionManager.addCollection(name, null, false, 2, "")
        for (id in ids) CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf(name))
        MineCollectionDetailActivity.start(app, ids, name)
        val controller = Robolectric.buildActivity(MineCollectionDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shown(controller.get()) { it.isNotEmpty() }
        return controller
    }

    private fun adapter(activity: MineCollectionDetailActivity) =
        activity.findViewById<RecyclerView>(R.id.detail_bookmark_list).adapter as CollectionAdapter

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
        assertEquals(ids, shown(activity) { it == ids })
    }

    @Test
    fun stickerRemovedElsewhereLeavesTheOthersOnResume() {
        val controller = open()
        controller.pause()
        CollectionManager.removeStickerFromCollections("s2", name, Int.MAX_VALUE, false)
        controller.resume()
        assertEquals(listOf("s1", "s3"), shown(controller.get()) { it.size != 3 })
    }

    @Test
    fun stickerPickedInThePickerIsStored() {
        val activity = open().get()
        // The add tile's click: the page's add action opens the picker.
        val addAction = CollectionAdapter::class.java.getDeclaredField("addClickAction").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") (addAction.get(adapter(activity)) as () -> Unit)()
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("Bookmark") as MineCalteTo
        picker.onItemSelect(OnlineStickerItemBase(OnlineSticker().apply { id = "s4"; thumbnail = "thumb_s4" }))
        assertEquals(ids + "s4", CollectionManager.findCollectionByName(name)!!.stickers.map { it.id })
        assertEquals(ids + "s4", shown(activity) { it.size == 4 })
    }
}
