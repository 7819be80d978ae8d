/*
 * Opens an online sticker pack on tap. It logs the same item-click event that the local pack
 * action logs, and it passes the same "local_list" source to ContentOpener.
 */
package app.mine

import analytics2.EventTracker

import android.app.Activity

import app.content.ContentOpener

import com.bratelio.sticker.pojo.OnlineStickerPack

// 点击打开在线包
internal class OnlinePackClickAction(
    private val activity: Activity?,
    private val type: PackType,
    private val pack: OnlineStickerPack
) : () -> Unit {
    override fun invoke() {
        // Returns before logging when there is no activity.
        val safeActivity = activity ?: return
        EventTracker.logEventWithParams(
            "Mine_Pack_Page_Item_Click",
            mapOf("type" to type.label)
        )
        ContentOpener.openPack(safeActivity, pack, "local_list")
    }
}
