/*
 * A Robolectric test runs the favourite tag picker against the local server and the five
 * configured tags from TagPickerTestEnv.install. The picker's rows load, four of them are tapped
 * through TagPickerTestEnv.tap, and the start label must read "Start (4)". The start tap must then
 * close the screen. The preference and the one userTags request must list the tags in the order
 * they were tapped.
 */
package com.bratelio.sticker.moudle.tag.ui.custom

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.moudle.tag.ui.TagPickerTestEnv
import com.style.sticker.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import prefs.Preferences
import server.LocalApiServerRule

/** Favourite tag picker: with four tags chosen, start keeps them as the favourites, sends them to the server and closes. */
@RunWith(RobolectricTestRunner::class)
class CustomTagSelectActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = TagPickerTestEnv.install()

    @Test
    fun startKeepsAndSendsTheChosenTags() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomTagSelectActivity::class.java)
        val activity = Robolectric.buildActivity(CustomTagSelectActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_tags)
        // Pending main-thread work runs first, so the rows exist before the taps.
        ShadowLooper.idleMainLooper()
        for (position in listOf(4, 0, 2, 1)) TagPickerTestEnv.tap(list, position)
        assertEquals("Start (4)", activity.findViewById<TextView>(R.id.tv_start).text.toString())

        activity.findViewById<android.view.View>(R.id.start).performClick()
        assertTrue(activity.isFinishing)
        // With rows in the configured order cat, dog, love, meme, anime, the taps 4, 0, 2, 1 pick
        // anime, cat, love, dog. The expected order is therefore tap order, not list order.
        val chosen = arrayOf("anime", "cat", "love", "dog")
        assertArrayEquals(chosen, Preferences.getInstance().getStringArray("key_favorite_tags"))
        // sentTags waits up to ten seconds and then requires exactly one userTags operation.
        val sent = TagPickerTestEnv.sentTags(api)
        assertEquals("tag_choose", sent["source"].asString)
        assertEquals(chosen.toList(), sent["tags"].asJsonArray.map { it.asString })
    }
}
