/*
 * Handles the go-more tap in three steps. It logs an analytics event tagged with the pack type
 * label and closes the activity. It then posts a refresh event whose link opens the style tab or
 * the pack tab, chosen by whether the default style is a style.
 */
package app.mine

import analytics2.EventTracker

import android.app.Activity

import app.core.StickerConfig
import event.EventBus as AppEventBus
import event.RefreshEvent

// 跳转样式或包列表
internal class GoMoreClickAction(
    private val activity: Activity?,
    private val type: PackType
) : () -> Unit {
    override fun invoke() {
        // With no activity the tap does nothing, not even the analytics event.
        val safeActivity = activity ?: return
        EventTracker.logEventWithParams(
            "Mine_Pack_Page_GoMore_Click",
            mapOf("type" to type.label)
        )
        safeActivity.finish()
        val uri = if (StickerConfig.defaultStyle.isStyle()) {
            "meme://sticker.style/m/style?tab=for_you"
        } else {
            "meme://sticker.style/m/pack?tab=for_you"
        }
        AppEventBus.getInstance().post(RefreshEvent(610000, uri))
    }
}
