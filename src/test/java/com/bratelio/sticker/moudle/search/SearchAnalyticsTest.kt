/*
 * A Robolectric test checks the log operations the local server records for a search and for a
 * tapped result. await polls a getter, runs main-looper work between tries and fails after ten
 * seconds. logged returns the first recorded operation of a type, and fragments lists the whole
 * fragment tree so that a nested sticker tab can be found. The test types a keyword and checks the
 * search log. It then taps the first plain sticker and checks that the topResult and topSearch
 * logs agree on the keyword and the sticker.
 */
package com.bratelio.sticker.moudle.search

import android.app.Application
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.search.SearchTestEnv
import com.calrolin.common.utils.IoUtils
import com.google.gson.JsonObject
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** A search logs its keyword, a tapped result logs itself as the keyword's top result. */
@RunWith(RobolectricTestRunner::class)
class SearchAnalyticsTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = SearchTestEnv.install()

    /**
     * Returns the first non-null value. Between tries it idles the main looper and sleeps 20 ms,
     * and after 10,000 ms check throws IllegalStateException naming what was awaited.
     */
    private fun <T> await(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun logged(type: String): JsonObject? = api.server().operations().firstOrNull { it.get("type").asString == type }

    /**
     * Depth first, a fragment comes before its children. An activity fragment A with a child B
     * gives [A, B].
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun searchAndTopResultAreLogged() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SearchActivity.start(app, "Make", null)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_input)
        // The typed "Cat " has a capital and a trailing space. The expected id is the digest of
        // "cat", while the logged name is "Cat", trimmed with its case kept.
        input.setText("Cat ")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val tagId = IoUtils.digest("cat")
        val search = await("search log") { logged("searchLog") }
        assertEquals(tagId, search.get("id").asString)
        assertEquals("Cat", search.get("name").asString)

        val stickers = await("sticker tab") {
            fragments(activity.supportFragmentManager).filterIsInstance<SearchStickerFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.content_rv)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        // the first plain sticker (not a meme or text-mix template)
        val adapter = stickers.adapter!!
        // Each position gets a holder of its own view type and is bound. The first holder with a
        // click listener and no tag is taken, and first throws if there is none.
        val holder = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(stickers, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }.first { it.itemView.hasOnClickListeners() && it.itemView.tag == null }
        holder.itemView.performClick()

        val top = await("top result") { logged("topResult") }
        assertEquals(tagId, top.get("tagId").asString)
        // topSearch must name the same sticker as topResult.
        assertEquals(top.get("stickerId").asString, await("top search") { logged("topSearch") }.get("stickerId").asString)
    }
}
