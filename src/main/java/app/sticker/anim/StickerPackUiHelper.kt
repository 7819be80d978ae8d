/*
 * Scrolls a RecyclerView by the gap between a child view's top and the list's current scroll
 * offset, deferred with view.post so layout has run first. It also exposes a Smooth2Recommend
 * config, read from ConfigLoader once on first access.
 */
package app.sticker.anim

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigLoader
import com.bratelio.sticker.helper.ui.Smooth2Recommend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object StickerPackUiHelper {
    private val smoothRecommendLazy: Lazy<Smooth2Recommend> = lazy {
        ConfigLoader.instance.smooth2Recommend
    }

    val smoothRecommend: Smooth2Recommend
        get() = smoothRecommendLazy.value

    @JvmStatic
    fun smoothToRecommend(recyclerView: RecyclerView?, view: View?) {
        // A null view skips the post call, so nothing scrolls.
        GlobalScope.launch(Dispatchers.Main) {
            view?.post {
                scrollViewToRect(view, recyclerView)
            }
        }
    }

    private fun scrollViewToRect(
        view: View,
        recyclerView: RecyclerView?
    ) {
        val rect = Rect()
        view.getHitRect(rect)
        recyclerView?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        // The distance is hit-rect top minus current offset, e.g. top 500 and offset 200 scroll
        // down 300 px; a null list does nothing.
        recyclerView?.smoothScrollBy(
            0, rect.top - (recyclerView?.computeVerticalScrollOffset() ?: 0)
        )
    }
}
