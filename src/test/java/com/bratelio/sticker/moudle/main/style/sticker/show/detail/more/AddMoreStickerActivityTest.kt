package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import android.os.Looper
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import com.calrolin.uc.UserCenter
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.LocalApiServerRule
import java.time.Duration
import start.root
import start.texts

/** The add-more stickers page: the top stickers of the local server, two a row, with their counts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddMoreStickerActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Test
    fun pageShowsTheServersTopStickers() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        UserCenter.getInstance().restoreUser()
        val controller = Robolectric.buildActivity(AddMoreStickerActivity::class.java).setup()
        val activity = controller.get()
        val end = System.currentTimeMillis() + 15_000
        while (!texts(activity).contains("131 stickers") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // The most downloaded static sticker of the seed data (s38) leads the "tops" list.
        assertTrue(texts(activity).toString(), texts(activity).contains("131 stickers"))
        controller.pause().stop().destroy()
    }
}
