/*
 * A single Robolectric test initializes AppContext and takes the "life" category from
 * QuotesDataSource. It opens QuotesCategoryListActivity with that category as "entity" and a
 * portal, then searches listFrame for a RecyclerView that has items. It checks the title and
 * compares the row count with the number of quotes the same data source gives for that key.
 */
package com.bratelio.sticker.moudle.quotes.category

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quoteslist.QuotesDataSource

@RunWith(RobolectricTestRunner::class)
class QuotesCategoryListActivityTest {

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext<android.app.Application>())
    }

    @Test
    fun showsTheQuotesOfTheCategory() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // first throws if the data source has no category with key "life".
        val category = QuotesDataSource.categories(context).first { it.key == "life" }
        val intent = Intent(context, QuotesCategoryListActivity::class.java)
            .putExtra("entity", category)
            .putExtra("portal", "Test")
        val activity = Robolectric.buildActivity(QuotesCategoryListActivity::class.java, intent).setup().get()

        val list = waitForItems(activity.findViewById(R.id.listFrame))
        assertEquals("Life", activity.findViewById<android.widget.TextView>(R.id.title_view).text.toString())
        // The expected count comes from the same data source, so the assertion follows whatever
        // quotes it holds.
        assertEquals(QuotesDataSource.quotes(context, "life").size, list.adapter!!.itemCount)
    }

    /**
     * Drains the main looper and checks every 20 ms. && binds tighter than ||, so the loop ends
     * when a list with at least one item is found or when 5000 ms have passed. In the second case,
     * a list with zero items is returned for the count assertion to report.
     */
    private fun waitForItems(frame: android.view.ViewGroup): RecyclerView {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = findList(frame)
            if (list != null && (list.adapter?.itemCount ?: 0) > 0 || System.currentTimeMillis() > deadline) {
                return list!!
            }
            Thread.sleep(20)
        }
    }

    /**
     * Depth first, returns the first RecyclerView found, which may be v itself, or null if there
     * is none.
     */
    private fun findList(v: android.view.View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is android.view.ViewGroup) {
            for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        }
        return null
    }
}
