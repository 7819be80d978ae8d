/*
 * Runs picker A under Robolectric against a local API server. Three taps on list positions 1 to 3
 * are followed by a start click that must start nothing. A fourth tap and a second click must then
 * open StyleActivity and leave the chosen tags on the server. TagPickerTestEnv.install prepares
 * each test after the server rule is up.
 */
package com.bratelio.sticker.moudle.tag.ui.user

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.tag.ui.TagPickerTestEnv
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Onboarding tag picker A: start does nothing below four tags; with four it sends them to the server and opens the home. */
@RunWith(RobolectricTestRunner::class)
class NewUserTagSelectAStyleActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = TagPickerTestEnv.install()

    @Test
    fun startSendsTheChosenTagsAndOpensTheHome() {
        val activity = Robolectric.buildActivity(NewUserTagSelectAStyleActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Runs the main-thread tasks queued during setup before the list is tapped.
        ShadowLooper.idleMainLooper()
        val start = activity.findViewById<View>(R.id.start)
        for (position in 1..3) TagPickerTestEnv.tap(list, position)
        start.performClick()
        // Robolectric removes each started intent as nextStartedActivity returns it. So null here
        // means the three-tag click started nothing, and the later read sees only the second
        // click.
        assertNull(shadowOf(activity).nextStartedActivity)

        TagPickerTestEnv.tap(list, 4)
        start.performClick()
        assertEquals(StyleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val sent = TagPickerTestEnv.sentTags(api)
        assertEquals("tag_choose", sent["source"].asString)
        assertEquals(listOf("cat", "dog", "love", "meme"), sent["tags"].asJsonArray.map { it.asString })
    }
}
