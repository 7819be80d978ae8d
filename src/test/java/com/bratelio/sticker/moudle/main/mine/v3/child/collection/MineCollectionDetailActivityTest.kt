package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import android.view.View
import app.sticker.api.ApiTestSetup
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

/** Mine ▸ Collection ▸ a collection: its name, the add tile and its stickers as the server has them. */
@RunWith(RobolectricTestRunner::class)
class MineCollectionDetailActivityTest {
    // The page loads each sticker's info from the server; the picker asks it for the user's downloads.
    @get:Rule
    val api = LocalApiServerRule()

    private val ids = listOf("s01", "s02", "s03")
    // The collection store outlives a test: each test has its own collection.
    private val name = "Cats" + System.nanoTime()

    private fun open(): ActivityController<MineCollectionDetailActivity> {
        val app: Application = ApplicationProvider.getApplicationContext()
        ApiTestSetup.install()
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
        CollectionManager.removeStickerFromCollections("s02", name, Int.MAX_VALUE, false)
        controller.resume()
        assertEquals(listOf("s01", "s03"), shown(controller.get()) { it.size != 3 })
    }

    @Test
    fun addTileOpensThePickerAndThePickedStickerIsStored() {
        val activity = open().get()
        val list = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add_item).performClick()
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("Bookmark") as MineCalteTo
        picker.onItemSelect(OnlineStickerItemBase(OnlineSticker().apply { id = "s04"; thumbnail = "thumb_s04" }))
        assertEquals(ids + "s04", CollectionManager.findCollectionByName(name)!!.stickers.map { it.id })
        assertEquals(ids + "s04", shown(activity) { it.size == 4 })
    }
}
