package com.bratelio.sticker.moudle.main.style.search

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.search.SearchTestEnv
import com.google.android.material.tabs.TabLayout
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

/** The style search screen: opened with a word, it searches it at once in the tab asked for. */
@RunWith(RobolectricTestRunner::class)
class StyleSearchActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = SearchTestEnv.install()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun wordFromIntentListsResults() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        StyleSearchActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "cat", "Pack", "Home")
        val activity = Robolectric.buildActivity(StyleSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("cat", activity.findViewById<EditText>(R.id.search_input).text.toString())
        // the pack tab asked for is open and lists the server's packs for the word
        waitUntil { activity.findViewById<RecyclerView>(R.id.container_rv)?.let { "Good Dogs" in texts(it) } == true }
        assertEquals("Pack", activity.findViewById<TabLayout>(R.id.tab_layout)!!.let { it.getTabAt(it.selectedTabPosition)!!.text })
        // back steps from the results to the suggestions, and the screen stays
        activity.onBackPressed()
        assertTrue(!activity.isFinishing)
    }
}
