package com.bratelio.sticker.moudle.maker.obtenia

import android.content.Intent
import android.webkit.WebView
import android.view.View
import com.bratelio.sticker.moudle.maker.TextStyle
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.ApiTestSetup
import app.ui.animtext.AnimTextStyleAdapter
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

/**
 * Animated text, opened from the kit centre: the style grid, a pick opens the maker with that style
 * first in its style row. (The recording itself draws the WebView, which has no size under
 * Robolectric.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ObteniaListActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun pickAStyleOpensTheMaker() {
        val intent = FromKit.open(ObteniaListActivity::class.java) { openObtenia(it, "Kit") }

        val listScreen = Robolectric.buildActivity(ObteniaListActivity::class.java, intent).setup().get()
        val list = listScreen.findViewById<RecyclerView>(R.id.rv)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(37, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        val makerIntent = shadowOf(listScreen).nextStartedActivity
        assertEquals(ObteniaMakerActivity::class.java.name, makerIntent.component?.className)
        val style = makerIntent.getIntExtra("anim_text_style", -1)

        val maker = Robolectric.buildActivity(ObteniaMakerActivity::class.java, makerIntent).setup().get()
        val styles = maker.findViewById<RecyclerView>(R.id.style_list)
        waitUntil { styles.adapter!!.itemCount > 0 }
        // The picked style leads the maker's style row, selected; the fonts row offers the built-in fonts.
        assertEquals(37, styles.adapter!!.itemCount)
        assertEquals(style, (styles.adapter as AnimTextStyleAdapter).snapshot()[0]!!.style)
        assertTrue(styles.getChildAt(0).isSelected)
        assertEquals(TextStyle.assetsFont.size, maker.findViewById<RecyclerView>(R.id.font_list).adapter!!.itemCount)
        // The preview page is built for the picked style from the bundled templates.
        val web = maker.findViewById<WebView>(R.id.anim_webview)
        assertEquals("file:///android_asset/anim_text/", shadowOf(web).lastLoadDataWithBaseURL.baseUrl)

        // Next without text asks for text and records nothing.
        maker.findViewById<View>(R.id.next_btn).performClick()
        assertEquals(maker.getString(R.string.text_maker_input_text), ShadowToast.getTextOfLatestToast())
        assertFalse(maker.isFinishing)
    }
}
