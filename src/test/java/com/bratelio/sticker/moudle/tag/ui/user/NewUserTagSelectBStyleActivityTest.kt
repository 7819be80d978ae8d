/*
 * Runs picker B with a launch intent carrying portal=push. Five tags are tapped and the second is
 * tapped again. The start card must then open StyleActivity, finish the picker and post the
 * remaining tags to the local server.
 */
package com.bratelio.sticker.moudle.tag.ui.user

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.tag.ui.TagPickerTestEnv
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
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Onboarding tag picker B: a tapped-again tag is dropped; start sends the rest and hands the launch intent on to the style screen. */
@RunWith(RobolectricTestRunner::class)
class NewUserTagSelectBStyleActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = TagPickerTestEnv.install()

    @Test
    fun startSendsTheKeptTagsAndPassesTheIntentOn() {
        // The extra is only there to be read back from the next activity's intent at the portal
        // check below.
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewUserTagSelectBStyleActivity::class.java)
            .putExtra("portal", "push")
        val activity = Robolectric.buildActivity(NewUserTagSelectBStyleActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.tag_list)
        ShadowLooper.idleMainLooper()
        for (position in 1..5) TagPickerTestEnv.tap(list, position)
        // The second tap on position 2 takes dog back out, so the request lists the tags of
        // positions 1, 3, 4 and 5: cat, love, meme and anime.
        TagPickerTestEnv.tap(list, 2)

        activity.findViewById<android.view.View>(R.id.start_card).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StyleActivity::class.java.name, next.component!!.className)
        assertEquals("push", next.getStringExtra("portal"))
        // The picker closes itself once it has started the style screen.
        assertTrue(activity.isFinishing)
        val sent = TagPickerTestEnv.sentTags(api)
        assertEquals("tag_choose", sent["source"].asString)
        assertEquals(listOf("cat", "love", "meme", "anime"), sent["tags"].asJsonArray.map { it.asString })
    }
}
