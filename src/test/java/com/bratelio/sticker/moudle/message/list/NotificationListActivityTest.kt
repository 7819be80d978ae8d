/*
 * A single Robolectric test stores two NewsBean messages, parsed from JSON, through
 * UserMessageStorage. It then opens NotificationListActivity and reads the title of each row in
 * its RecyclerView. StickerTestConfig and Fresco are set up before anything is stored or shown.
 * Only titles starting with "msg m" are compared, so rows stored elsewhere do not affect the order
 * check.
 */
package com.bratelio.sticker.moudle.message.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.notify.UserMessageStorage
import app.state.NewsBean
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.style.sticker.R
import app.analytics.RegisteredServices
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sticker.StickerTestConfig

/** The notification list shows the stored social messages, highest score first. */
@RunWith(RobolectricTestRunner::class)
class NotificationListActivityTest {
    @get:Rule
    val services = RegisteredServices()

    @Test
    fun showsStoredMessagesByScore() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext())
        Fresco.initialize(ApplicationProvider.getApplicationContext())
        // m1 is stored first with score 2 and m2 second with score 9, so a list sorted by score
        // has to reverse the order in which they were stored.
        for ((id, score) in listOf("m1" to 2, "m2" to 9)) {
            UserMessageStorage.save(Gson().fromJson("{\"id\":\"$id\",\"text\":\"msg $id\",\"score\":$score}", NewsBean::class.java))
        }
        val activity = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // Measures and lays out the list at 1080×2000 so rows are bound.
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row, and
        // the !! then fails the test.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)

        val titles = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(androidx.media.R.id.title).text.toString()
        }
        // Messages that other tests stored may share the list.
        assertEquals(listOf("msg m2", "msg m1"), titles.filter { it.startsWith("msg m") })
    }
}
