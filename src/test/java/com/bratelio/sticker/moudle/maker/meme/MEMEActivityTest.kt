package com.bratelio.sticker.moudle.maker.meme

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.content.ContentOpener
import com.bratelio.sticker.pojo.MixSticker
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.moudle.maker.FromKit
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.LocalApiServerRule
import start.Launch.waitUntil
import java.time.Duration

/**
 * Meme maker, opened from the kit centre: the server's meme templates fill the list; with a
 * keyword typed, a pick writes the meme with the keyword drawn on and opens its sticker preview.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MEMEActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun memesFromTheServerAndAPickWithAKeyword() {
        val intent = FromKit.open(MEMEActivity::class.java) { openMeme(it, "Kit") }

        val meme = Robolectric.buildActivity(MEMEActivity::class.java, intent).setup().get()
        val list = meme.findViewById<RecyclerView>(R.id.sticker_rv)
        waitUntil { list.adapter!!.itemCount >= 5 }
        assertEquals(5, list.adapter!!.itemCount)
        // The fifth meme shows its pair beside it, so it is the one item the grid widens.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById<View>(R.id.container_2).visibility)
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(1, 1, 1, 1, 2), (0 until 5).map { spans.getSpanSize(it) })

        // Without a keyword the placeholder text is drawn and a pick only asks for a keyword.
        val first = list.getChildAt(0)
        waitUntil { first.findViewById<View>(androidx.media.R.id.text).visibility == View.VISIBLE }
        first.findViewById<View>(R.id.click_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(meme).nextStartedActivity)

        // A keyword is rendered over each meme; a pick composes the sticker and opens its preview.
        meme.findViewById<EditText>(R.id.input).setText("hello")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitUntil { first.findViewById<View>(androidx.media.R.id.text).visibility == View.VISIBLE }
        first.findViewById<View>(R.id.click_view).performClick()
        waitUntil { shadowOf(meme).peekNextStartedActivity() != null }
        val next = shadowOf(meme).nextStartedActivity
        assertEquals(ContentOpener.getStickerDetailActivity().name, next.component?.className)
        val mix = next.getSerializableExtra("mixToolSticker") as MixSticker
        assertEquals("hello", mix.mixText)
        assertTrue(File(mix.path).length() > 0)
    }
}
