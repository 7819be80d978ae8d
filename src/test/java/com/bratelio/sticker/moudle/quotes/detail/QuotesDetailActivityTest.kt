/*
 * Robolectric tests cover the quote detail screen and the bookmark list it feeds. The first test
 * opens the detail screen with a "wisdom" quote in the intent and checks the card text and the "-
 * "-prefixed author. It then taps copy and reads the system clipboard and the latest toast, and
 * taps bookmark, which should produce a database row and a matching row in a fresh bookmark list.
 * The second test writes bookmark rows straight through the DAO and checks that the list, after a
 * pause and resume, does not change its count until the main thread runs. Both tests reach
 * bookmarks only through QuotesBookmarkDataBase.getDatabase(context).
 */
package com.bratelio.sticker.moudle.quotes.detail

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.AppContext
import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkDataBase
import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity
import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkListActivity
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import quoteslist.QuotesDataSource
import start.Launch.waitUntil

@RunWith(RobolectricTestRunner::class)
class QuotesDetailActivityTest {

    /**
     * Assigned in setUp before each test, so every test reads the application context, never an
     * activity.
     */
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        AppContext.init(context)
    }

    @Test
    fun showsCopiesAndBookmarksTheQuote() {
        // first() throws if the "wisdom" category yields no quotes, so an empty data source fails
        // the test here rather than at an assertion.
        val quote = QuotesDataSource.quotes(context, "wisdom").first()
        val intent = Intent(context, QuotesDetailActivity::class.java)
            .putExtra("entity", quote)
            .putExtra("portal", "Test")
        // setup() takes the activity through create, start and resume, so the views are laid out
        // and their listeners attached before any click.
        val activity = Robolectric.buildActivity(QuotesDetailActivity::class.java, intent).setup().get()

        val card = activity.findViewById<View>(R.id.quote_card)
        assertEquals(quote.text, card.findViewById<TextView>(R.id.content).text.toString())
        // An authorOrTitle of X must appear as "- X" on the card.
        assertEquals("- ${quote.authorOrTitle}", card.findViewById<TextView>(R.id.author).text.toString())

        activity.findViewById<View>(R.id.copy).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // primaryClip!! throws if the copy tap put nothing on the clipboard, and item 0 must hold
        // exactly the quote text.
        assertEquals(quote.text, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The toast may only appear after the click returns, so the test waits for any toast
        // before comparing it with quotes_copied.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.quotes_copied), ShadowToast.getTextOfLatestToast())

        val bookmark = activity.findViewById<View>(R.id.bookmark)
        bookmark.performClick()
        // The bookmark view turning selected is the sign that the bookmark step finished, and only
        // then is the row looked up.
        waitUntil { bookmark.isSelected }
        // The DAO call runs on the IO dispatcher while runBlocking holds the test thread until it
        // returns. quote.id!! requires the data source to give quotes an id.
        assertNotNull(runBlocking(Dispatchers.IO) {
            QuotesBookmarkDataBase.getDatabase(context).getBookmarkDao().getBookmark(quote.id!!)
        })

        val list = Robolectric.buildActivity(QuotesBookmarkListActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv)
        // The adapter may be absent or empty until the rows arrive, so a null adapter counts as
        // zero.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Each position is bound into a new view holder of view type 0 and its quote_content text
        // is compared, and any() stops at the first match. The cast is needed because the
        // adapter's item type is unknown, and bindViewHolder needs a holder of that type.
        assertTrue((0 until list.adapter!!.itemCount).any {
            val holder = list.adapter!!.createViewHolder(list, 0)
            @Suppress("UNCHECKED_CAST")
            (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.quote_content).text.toString() == quote.text
        })
    }

    @Test
    fun theBookmarkListTakesItsRowsOnTheMainThread() {
        // Indexes 1 and 2 are used, so the category must hold at least three quotes.
        val quotes = QuotesDataSource.quotes(context, "wisdom")
        val dao = QuotesBookmarkDataBase.getDatabase(context).getBookmarkDao()
        runBlocking(Dispatchers.IO) { dao.insert(QuotesBookmarkEntity.fromQuotesEntity(quotes[1])) }
        val screen = Robolectric.buildActivity(QuotesBookmarkListActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.rv)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // shown is the count after the first load, for example 1 when only quotes[1] is stored.
        val shown = list.adapter!!.itemCount
        // a quote is bookmarked elsewhere; back on the list, the reload reads it on IO
        runBlocking(Dispatchers.IO) { dao.insert(QuotesBookmarkEntity.fromQuotesEntity(quotes[2])) }
        // onResume is called through the instrumentation rather than the controller, and the test
        // thread does not run the main looper while it checks the count.
        screen.pause()
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen.get())
        // until the main thread runs, the list holds the rows it was told of
        for (i in 0 until 20) {
            if (list.adapter!!.itemCount != shown) break
            Thread.sleep(50)
        }
        assertEquals(shown, list.adapter!!.itemCount)
        // After that the count must grow by exactly one, for example from 1 to 2.
        waitUntil { list.adapter!!.itemCount == shown + 1 }
        // Both inserted rows are removed by id at the end. If an earlier assertion fails, this
        // step is skipped.
        runBlocking(Dispatchers.IO) {
            dao.deleteById(quotes[1].id!!)
            dao.deleteById(quotes[2].id!!)
        }
    }
}
