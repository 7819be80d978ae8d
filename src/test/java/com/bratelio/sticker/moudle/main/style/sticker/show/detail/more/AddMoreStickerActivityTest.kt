package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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

/** The add-more stickers page: the top stickers of the local server, two a row, with their counts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddMoreStickerActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    private fun root(v: View): RootForTest? = v as? RootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    private fun texts(activity: AddMoreStickerActivity): List<String> =
        root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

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
