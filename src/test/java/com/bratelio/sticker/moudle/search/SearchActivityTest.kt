/*
 * A Robolectric test opens SearchActivity the way its callers do: start() is called with the
 * application context, and the intent it started is taken from the shadow application.
 * SearchTestEnv.install runs before each test, and the local API server comes from
 * LocalApiServerRule. texts() collects the text of every TextView under a view, so the pack list
 * can be searched by title. The test types a keyword, fires the search action and waits for the
 * server's results in both lists.
 */
package com.bratelio.sticker.moudle.search

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.search.SearchTestEnv
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Search on the screen: opened as its callers open it, a typed keyword lists the server's stickers and packs. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = SearchTestEnv.install()

    /**
     * Children are visited in order, depth first. A TextView gives its text, including subclasses
     * such as EditText, and any other leaf gives nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun typedKeywordListsStickersAndPacks() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SearchActivity.start(app, "Make", "cat")
        // Building from the intent start() sent gives the screen the same extras its callers pass.
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_input)
        // the passed word is only the hint: an untouched input searches nothing
        assertEquals("cat", input.hint.toString())
        assertTrue(input.text.isEmpty())
        input.setText("cat")
        // This runs the input's editor-action handling as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A missing pack_rv makes the expression null, which compares as not yet true.
        waitUntil { activity.findViewById<RecyclerView>(R.id.pack_rv)?.let { "Good Dogs" in texts(it) } == true }
        assertTrue(activity.findViewById<RecyclerView>(R.id.sticker_rv).adapter!!.itemCount > 0)
    }
}
