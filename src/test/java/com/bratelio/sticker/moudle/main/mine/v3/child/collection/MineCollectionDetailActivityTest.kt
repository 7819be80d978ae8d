package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.collection.CollectionManager
import app.collection.Sticker
import app.ui.item.OnlineStickerItemBase
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Mine ▸ Collection ▸ a collection: its name and its stickers from the local store. */
@RunWith(RobolectricTestRunner::class)
class MineCollectionDetailActivityTest {
    @Test
    fun showsTheCollectionsStickers() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContext.init(app)
        CollectionManager.addCollection("Cats", null, false, 2, "")
        val ids = listOf("s1", "s2", "s3")
        for (id in ids) CollectionManager.addStickerToCollections(Sticker(id, 0, "thumb_$id"), false, listOf("Cats"))

        MineCollectionDetailActivity.start(app, ids, "Cats")
        val activity = Robolectric.buildActivity(MineCollectionDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.detail_bookmark_list).adapter as CollectionAdapter
        val end = System.currentTimeMillis() + 10_000
        var shown: List<String>
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            shown = adapter.items.filterIsInstance<OnlineStickerItemBase>().map { it.id }
        } while (shown.isEmpty() && System.currentTimeMillis() < end)
        assertEquals("Cats", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(ids, shown)
    }
}
